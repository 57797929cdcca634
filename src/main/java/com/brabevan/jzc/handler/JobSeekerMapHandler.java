package com.brabevan.jzc.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.JobSeekerMapFragment;

import java.util.List;
import java.util.Map;

/**
 * Map view of seekers. It handles only industry, post and post type codes, with no area, salary or
 * welfare codes.
 */
public class JobSeekerMapHandler extends Handler {

    private JobSeekerMapFragment jobMapFragment;

    public JobSeekerMapHandler(JobSeekerMapFragment jobListFragment) {
        this.jobMapFragment = jobListFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case 0:
                jobMapFragment.showIndustryList((List) msg.obj);
                break;

            //  显示岗位列表
            case 3:
                jobMapFragment.showPostList((List) msg.obj);
                break;

            //  显示岗位类型列表
            case 8:
                jobMapFragment.showPostTypeList((List) msg.obj);
                break;


            // 显示搜索结果
            case 41:
                Map<String, String> orders = (Map<String, String>) msg.obj;
                Bundle bundle = msg.getData();
                // Search uses only the orders from msg.obj and the keywords from the bundle. Any
                // areaID or pageIndex in the bundle is ignored.
                jobMapFragment.search(orders, bundle.getStringArrayList("keywords"));
                break;

            // 显示行业类型
            case 20:
                jobMapFragment.setIndustryText((String) msg.obj);
                break;

            // 显示岗位类型
            case 22:
                jobMapFragment.setPostText((String) msg.obj);
                break;

            // 显示岗位大类型
            case 25:
                // Code 25 calls setPostTypeText here, while the list handler calls setTypeText for
                // the same code.
                jobMapFragment.setPostTypeText((String) msg.obj);
                break;
        }
    }
}
