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

        // UPDATE asks the activity to offer an update, LOADMAIN loads the main screen, and other
        // codes are ignored.
        switch (msg.what) {
            case UPDATE:
                splashActivity.hintUpdate();
                break;
            case LOADMAIN:
                splashActivity.loadMain();
                break;
        }
    }
}
