package com.brabevan.jzc.handler;

import android.os.Handler;
import android.os.Message;

import com.brabevan.jzc.activity.system.SplashActivity;

public class SplashHandler extends Handler {

    public final int UPDATE = 0;
    public final int LOADMAIN = 1;

    private SplashActivity splashActivity;

    public SplashHandler(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 0 and 1 equal UPDATE and LOADMAIN. 0 asks the activity to offer an update, 1 loads the
        // main screen, and other codes are ignored.
        switch (msg.what) {
            case 0:
                splashActivity.hintUpdate();
                break;
            case 1:
                splashActivity.loadMain();
                break;
        }
    }
}
