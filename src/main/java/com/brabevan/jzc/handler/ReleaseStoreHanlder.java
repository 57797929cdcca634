/*
 * Runs on the thread whose Looper was current when the handler was created and hands the lists
 * carried in messages to ReleaseStoreActivity there, so lists loaded elsewhere reach the screen's
 * views on that thread.
 */
package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.activity.business.ReleaseStoreActivity;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;

/**
 * Delivers option lists to the store screen on this handler's thread: 0 is industries, 10
 * sub-industries.
 */
public class ReleaseStoreHanlder extends Handler {

    /**
     * Held strongly, so pending messages keep the activity reachable until they are handled.
     */
    private ReleaseStoreActivity releaseStoreActivity;

    public ReleaseStoreHanlder(ReleaseStoreActivity releaseStoreActivity) {
        this.releaseStoreActivity = releaseStoreActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Messages with any other what code fall through and are ignored.
        switch (msg.what) {
            // 显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                // The raw cast checks only that obj is a List; a wrong element type fails later,
                // where the activity reads the items.
                releaseStoreActivity.showIndustryList((List) msg.obj);
                break;

            // 显示子行业列表
            case HandlerUtil.CHILDINDUSTRY_FLAG:
                releaseStoreActivity.showChildIndustryListView((List) msg.obj);
                break;
        }
    }
}
