/*
 * Turns Message codes into calls on the full-time post fragment, and runs on the thread of the
 * Looper this handler is bound to. handleMessage compares msg.what with three HandlerUtil codes.
 * For a match it casts msg.obj to a raw List and passes it to the matching show method. Codes that
 * match none fall through the switch and have no effect.
 */
package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.AddFullTimePostFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;

public class AddFullTimePostHandler extends Handler {

    /**
     * Receives every call this handler makes. Only the constructor sets it, so it must be non-null
     * before any matching message is handled.
     */
    private AddFullTimePostFragment addFullTimePostFragment;

    public AddFullTimePostHandler(AddFullTimePostFragment addFullTimePostFragment) {
        this.addFullTimePostFragment = addFullTimePostFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler implementation of handleMessage does nothing, so this call has no
        // effect of its own.
        super.handleMessage(msg);

        // For every code below, msg.obj must hold a List; any other object makes the cast throw
        // ClassCastException.
        switch (msg.what) {
            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                addFullTimePostFragment.showPostList((List) msg.obj);
                break;

            // 显示薪资列表
            case HandlerUtil.SALARY_FLAG:
                addFullTimePostFragment.showSalaryList((List) msg.obj);
                break;

            // 显示福利列表
            case HandlerUtil.WELFARE_FLAG:
                addFullTimePostFragment.showWelfareList((List) msg.obj);
                break;
        }
    }
}
