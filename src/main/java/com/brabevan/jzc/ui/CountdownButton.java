/*
 * Provides a verification-code button that locks itself when clicked: it disables itself, turns
 * gray and calls its listener. It unlocks only after countDown runs. countDown starts a thread
 * that posts one message per second to CountdownHandler, which updates the label on the thread
 * that built the button. The final tick, carrying 0, restores the prompt text, the blue-green
 * color and the enabled state.
 */
package com.brabevan.jzc.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.brabevan.jzc.R;

public class CountdownButton extends Button {

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * button, normally the UI thread, so handleMessage can touch the view there.
     */
    private CountdownHandler countdownHandler = new CountdownHandler(this);
    private OnButtonClickListener onButtonClickListener;
    /**
     * Written by the counting thread and reset by countDown; the handler never reads it and uses
     * the copy boxed into each message.
     */
    private int count = 60;

    public CountdownButton (Context context) {
        super(context);
        init();
    }

    public CountdownButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Called by both constructors. The click only locks the button and calls the listener, so the
     * listener must be set before the first click, and something must call countDown or the button
     * stays disabled.
     */
    public void init() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CountdownButton.this.setEnabled(false);
                CountdownButton.this.setBackgroundColor(getResources().getColor(R.color.background_gray));
                CountdownButton.this.onButtonClickListener.onButtonClick();
            }
        });
    }

    public void countDown() {
        // restart from 60 so a second countdown runs again
        count = 60;
        new Thread() {
            @Override
            public void run() {
                // Post-decrement: the test sees 60 down to 1 while the body sees 59 down to 0, so
                // 60 messages go out over about 59 seconds.
                while (count-- > 0) {
                    try {
                        Message message = Message.obtain();
                        message.obj = count;
                        countdownHandler.sendMessage(message);
                        // No wait after the last tick: the thread ends at once, not a second later
                        // when the button that tick enables may have started another countdown.
                        if (count > 0) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public interface OnButtonClickListener {
        public void onButtonClick();
    }

    public static class CountdownHandler extends Handler {

        private CountdownButton countdownButton;

        public CountdownHandler(CountdownButton countdownButton) {
            this.countdownButton = countdownButton;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj holds the boxed Integer put there by the counting thread.
            int count = (int) msg.obj;
            // 0 is always the last tick, so only it unlocks the button.
            if (count == 0) {
                countdownButton.setText("获取验证码");
                countdownButton.setBackgroundColor(countdownButton.getResources().getColor(R.color.blue_green));
                countdownButton.setEnabled(true);
            } else {
                countdownButton.setText(String.valueOf(count));
            }
        }
    }

}
