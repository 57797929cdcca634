/*
 * Supplies choice lists to the resume fragment. Each of the five codes casts msg.obj to a raw List
 * and passes it to the matching show method. There are no text or search codes, so any other what
 * value does nothing. Handling runs on the Looper thread this handler is bound to.
 */
package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.fragment.customer.MyResumeFragment;
import com.brabevan.jzc.util.HandlerUtil;

import java.util.List;

public class MyResumeHandler extends Handler {

    /**
     * Receiver of all lists; assigned once in the constructor.
     */
    private MyResumeFragment myResumeFragment;

    public MyResumeHandler(MyResumeFragment myResumeFragment) {
        this.myResumeFragment = myResumeFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            //  显示行业列表
            case HandlerUtil.INDUSTRY_FLAG:
                myResumeFragment.showIndustryList((List) msg.obj);
                break;

            //  显示岗位列表
            case HandlerUtil.POST_FLAG:
                myResumeFragment.showPostList((List) msg.obj);
                break;

            //  显示薪资列表
            case HandlerUtil.SALARY_FLAG:
                myResumeFragment.showSalaryList((List) msg.obj);
                break;

            //  显示学历列表
            case HandlerUtil.EDUCATION_FLAG:
                myResumeFragment.showEducationList((List) msg.obj);
                break;

            //  显示入职时间列表
            case HandlerUtil.ENTRYTIME_FLAG:
                myResumeFragment.showEntryTimeList((List) msg.obj);
                break;
        }
    }
}
