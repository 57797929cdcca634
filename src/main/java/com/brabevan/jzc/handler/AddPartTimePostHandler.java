/*
 * Turns Message codes into calls on the part-time post fragment, on the thread of the Looper this
 * handler is bound to. msg.what picks one of three list methods, and msg.obj, cast to a raw List,
 * is the list passed in. Unmatched codes are ignored.
 */
package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.business.AddPartTimePostFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;

public class AddPartTimePostHandler extends Handler {

    /**
     * Sole receiver of the dispatched lists; the constructor assigns it once.
     */
    private AddPartTimePostFragment addPartTimePostFragment;

    public AddPartTimePostHandler(AddPartTimePostFragment addPartTimePostFragment) {
        this.addPartTimePostFragment = addPartTimePostFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                addPartTimePostFragment.showPostList((List) msg.obj);
                break;

            //  显示薪资类型列表
            case HandlerUtil.SALARYTYPE_FLAG:
                addPartTimePostFragment.showSalaryTypeList((List) msg.obj);
                break;

            // 显示福利列表
            case HandlerUtil.WELFARE_FLAG:
                addPartTimePostFragment.showWelfareList((List) msg.obj);
                break;
        }
    }
}
