/*
 * Dispatches Message codes to the job-seeker list fragment in the business package. Seven list
 * codes each pass a raw List from msg.obj to a show method, and four text codes each pass a String
 * to a setter. JOBLIST runs a paged search: the orders map comes in msg.obj, and areaID, pageIndex
 * and keywords come from the data Bundle. All work runs on the Looper thread this handler is bound
 * to; any other code is dropped.
 */
package com.brabevan.jzc.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.JobSeekerListFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;
import java.util.Map;

public class JobSeekerListHandler extends Handler {

    /**
     * Receiver of all dispatched calls; the constructor assigns it once.
     */
    private JobSeekerListFragment jobSeekerListFragment;

    public JobSeekerListHandler(JobSeekerListFragment jobSeekerListFragment) {
        this.jobSeekerListFragment = jobSeekerListFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                jobSeekerListFragment.showIndustryList((List) msg.obj);
                break;

            //  显示地区列表
            case HandlerUtil.AREA_FLAG:
                jobSeekerListFragment.showAreaList((List) msg.obj);
                break;

            //  显示行政区列表
            case HandlerUtil.DISTRICT_FLAG:
                jobSeekerListFragment.showDistrictList((List) msg.obj);
                break;

            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                jobSeekerListFragment.showPostList((List) msg.obj);
                break;

            //  显示岗位类型列表
            case HandlerUtil.POSTTYPE_FLAG:
                jobSeekerListFragment.showPostTypeList((List) msg.obj);
                break;

            // 显示薪资列表
            case HandlerUtil.SALARY_FLAG:
                jobSeekerListFragment.showSalaryList((List) msg.obj);
                break;

            // 显示福利列表
            case HandlerUtil.WELFARE_FLAG:
                jobSeekerListFragment.showWelfareList((List) msg.obj);
                break;

            // 显示搜索结果
            case HandlerUtil.JOBLIST:
                // Unchecked cast; the map's entry types are trusted as sent.
                Map<String, String> orders = (Map<String, String>) msg.obj;
                // An absent int extra reads as 0 and an absent keyword list as null, since getData
                // supplies an empty Bundle when none was attached.
                Bundle bundle = msg.getData();
                jobSeekerListFragment.search(bundle.getInt("areaID"),bundle.getInt("pageIndex"),orders, bundle.getStringArrayList("keywords"));
                break;

            // 显示行业类型
            case HandlerUtil.INDUSTRY_TEXT:
                jobSeekerListFragment.setIndustryText((String) msg.obj);
                break;

            // 显示地区类型
            case HandlerUtil.AREA_TEXT:
                jobSeekerListFragment.setAreaText((String) msg.obj);
                break;

            // 显示岗位类型
            case HandlerUtil.POST_TEXT:
                jobSeekerListFragment.setPostText((String) msg.obj);
                break;

            // 显示岗位大类型
            case HandlerUtil.POSTTYPE_TEXT:
                jobSeekerListFragment.setTypeText((String) msg.obj);
                break;
        }
    }
}
