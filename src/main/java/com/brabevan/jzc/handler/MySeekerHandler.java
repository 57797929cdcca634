/*
 * Serves the seeker fragment with two codes. POST_FLAG passes a raw List to showPostList.
 * POST_TEXT passes an int and a String to setPost. All other codes are ignored.
 */
package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.MySeekerFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;

public class MySeekerHandler extends Handler {

    /**
     * Target fragment; fixed at construction.
     */
    private MySeekerFragment mySeekerFragment;

    public MySeekerHandler(MySeekerFragment mySeekerFragment) {
        this.mySeekerFragment = mySeekerFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                mySeekerFragment.showPostList((List) msg.obj);
                break;

            // 显示岗位类型
            case HandlerUtil.POST_TEXT:
                // The only case that reads two Message fields: msg.arg1 is the int and msg.obj
                // must be a String. If the sender leaves arg1 unset, it arrives as 0.
                mySeekerFragment.setPost(msg.arg1, (String) msg.obj);
                break;
        }
    }
}
