/*
 * Drives the customer job-list fragment from three kinds of Message code. List codes hand a raw
 * List in msg.obj to a show method. Text codes hand a String to a setter. JOBLIST starts a search:
 * the sort orders come in msg.obj as a Map, and the area id, page index and keywords come in the
 * message's data Bundle, so a sender must fill both. Handling runs on the Looper thread this
 * handler is bound to, and codes that match no case are skipped.
 */
package com.brabevan.jzc.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.customer.JobListFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;
import java.util.Map;

public class JobListHandler extends Handler {

    /**
     * Target of every dispatched call; fixed at construction.
     */
    private JobListFragment jobListFragment;

    public JobListHandler(JobListFragment jobListFragment) {
        this.jobListFragment = jobListFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                jobListFragment.showIndustryList((List) msg.obj);
                break;

            //  显示地区列表
            case HandlerUtil.AREA_FLAG:
                jobListFragment.showAreaList((List) msg.obj);
                break;

            //  显示行政区列表
            case HandlerUtil.DISTRICT_FLAG:
                jobListFragment.showDistrictList((List) msg.obj);
                break;

            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                jobListFragment.showPostList((List) msg.obj);
                break;

            // 显示薪资列表
            case HandlerUtil.SALARY_FLAG:
                jobListFragment.showSalaryList((List) msg.obj);
                break;

            // 显示福利列表
            case HandlerUtil.WELFARE_FLAG:
                jobListFragment.showWelfareList((List) msg.obj);
                break;

            // 显示搜索结果
            case HandlerUtil.JOBLIST:
                // This cast is unchecked, so the map's key and value types are not verified here;
                // a wrongly typed entry fails only where the fragment reads it.
                Map<String, String> orders = (Map<String, String>) msg.obj;
                // getData creates an empty Bundle when none was attached. A missing extra
                // therefore gives 0 from getInt and null from getStringArrayList rather than
                // failing here; for example, with no "pageIndex" the search receives page 0.
                Bundle bundle = msg.getData();
                jobListFragment.search(bundle.getInt("areaID"),bundle.getInt("pageIndex"),orders, bundle.getStringArrayList("keywords"));
                break;

            // 显示行业类型
            case HandlerUtil.INDUSTRY_TEXT:
                jobListFragment.setIndustryText((String) msg.obj);
                break;

            // 显示地区类型
            case HandlerUtil.AREA_TEXT:
                jobListFragment.setAreaText((String) msg.obj);
                break;

            // 显示岗位类型
            case HandlerUtil.POST_TEXT:
                jobListFragment.setPostText((String) msg.obj);
                break;

            // 显示薪资类型
            case HandlerUtil.SALARY_TEXT:
                jobListFragment.setSalaryText((String) msg.obj);
                break;

            // 显示福利类型
            case HandlerUtil.WELFARE_TEXT:
                jobListFragment.setWelfareText((String) msg.obj);
                break;
        }
    }
}
