/*
 * Feeds the customer job-map fragment from Message codes. List codes pass a raw List from msg.obj
 * to a show method, and text codes pass a String to a setter. JOBLIST triggers a search that takes
 * the orders map from msg.obj and only the "keywords" list from the data Bundle. Unlike the list
 * handler's search, it gets no area id or page index. Unmatched codes are ignored.
 */
package com.brabevan.jzc.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.customer.JobMapFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;
import java.util.Map;

public class JobMapHandler extends Handler {

    /**
     * Receives every call; set once by the constructor.
     */
    private JobMapFragment jobMapFragment;

    public JobMapHandler(JobMapFragment jobMapFragment) {
        this.jobMapFragment = jobMapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                jobMapFragment.showIndustryList((List) msg.obj);
                break;

            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                jobMapFragment.showPostList((List) msg.obj);
                break;

            // 显示搜索结果
            case HandlerUtil.JOBLIST:
                // Unchecked generic cast: entries are not type-checked here.
                Map<String, String> orders = (Map<String, String>) msg.obj;
                // If "keywords" was never put, search receives null, because getData returns an
                // empty Bundle when none was set.
                Bundle bundle = msg.getData();
                jobMapFragment.search(orders, bundle.getStringArrayList("keywords"));
                break;

            // 显示行业类型
            case HandlerUtil.INDUSTRY_TEXT:
                jobMapFragment.setIndustryText((String) msg.obj);
                break;

            // 显示岗位类型
            case HandlerUtil.POST_TEXT:
                jobMapFragment.setPostText((String) msg.obj);
                break;

            // 显示薪资列表
            case HandlerUtil.SALARY_FLAG:
                jobMapFragment.showSalaryList((List) msg.obj);
                break;

            // 显示福利列表
            case HandlerUtil.WELFARE_FLAG:
                jobMapFragment.showWelfareList((List) msg.obj);
                break;

            // 显示薪资类型
            case HandlerUtil.SALARY_TEXT:
                jobMapFragment.setSalaryText((String) msg.obj);
                break;

            // 显示福利类型
            case HandlerUtil.WELFARE_TEXT:
                jobMapFragment.setWelfareText((String) msg.obj);
                break;
        }
    }
}
