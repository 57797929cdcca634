/*
 * Routes Message codes to the job-seeker map fragment. Three list codes pass a raw List, three
 * text codes pass a String, and JOBLIST runs a search. That search takes the orders map from
 * msg.obj and only the "keywords" list from the data Bundle. Codes matching no case are ignored,
 * and all handling runs on this handler's Looper thread.
 */
package com.brabevan.jzc.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.JobSeekerMapFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;
import java.util.Map;

public class JobSeekerMapHandler extends Handler {

    /**
     * Target fragment for every call; set once.
     */
    private JobSeekerMapFragment jobSeekerMapFragment;

    public JobSeekerMapHandler(JobSeekerMapFragment jobSeekerMapFragment) {
        this.jobSeekerMapFragment = jobSeekerMapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                jobSeekerMapFragment.showIndustryList((List) msg.obj);
                break;

            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                jobSeekerMapFragment.showPostList((List) msg.obj);
                break;

            //  显示岗位类型列表
            case HandlerUtil.POSTTYPE_FLAG:
                jobSeekerMapFragment.showPostTypeList((List) msg.obj);
                break;


            // 显示搜索结果
            case HandlerUtil.JOBLIST:
                Map<String, String> orders = (Map<String, String>) msg.obj;
                Bundle bundle = msg.getData();
                // No area id or page index is read here. A missing "keywords" extra reaches search
                // as null.
                jobSeekerMapFragment.search(orders, bundle.getStringArrayList("keywords"));
                break;

            // 显示行业类型
            case HandlerUtil.INDUSTRY_TEXT:
                jobSeekerMapFragment.setIndustryText((String) msg.obj);
                break;

            // 显示岗位类型
            case HandlerUtil.POST_TEXT:
                jobSeekerMapFragment.setPostText((String) msg.obj);
                break;

            // 显示岗位大类型
            case HandlerUtil.POSTTYPE_TEXT:
                jobSeekerMapFragment.setPostTypeText((String) msg.obj);
                break;
        }
    }
}
