/*
 * Drives the splash screen into the edition picker and checks what the picker does on a first run
 * and once an edition is stored. The second test writes edition 1 and reruns app().onCreate(), so
 * the picker goes on to the main screen, and feeding that screen's result back finishes the
 * picker.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.activity.system.SplashActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;

/** The splash and the edition picker (S1, S2). */
public class EditionRulesTest extends AppTestBase {

    @Test
    public void firstRunStaysOnThePicker() {
        SplashActivity splash = start(SplashActivity.class);
        // follow(splash) can only reach the picker once the splash is finishing.
        waitFor("splash to finish", splash::isFinishing);
        Activity picker = follow(splash);
        settle(300);
        // With no stored edition the picker starts nothing by itself and keeps its choice button
        // on screen.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.findViewById(R.id.qiuzhi_btn).isShown());
    }

    @Test
    public void thePickerClosesWithTheMainScreen() {
        SharedPreferencesUtil.writeInt(app(), "Edition", 1);
        app().onCreate();
        SplashActivity splash = start(SplashActivity.class);
        waitFor("splash to finish", splash::isFinishing);
        Activity picker = follow(splash);
        Activity main = follow(picker);
        assertTrue(main instanceof JobActivity);
        assertFalse(picker.isFinishing());
        main.finish();
        // Robolectric does not hand back activity results on its own, so the main screen's intent
        // and result code are passed to the picker here.
        shadowOf(picker).receiveResult(main.getIntent(), shadowOf(main).getResultCode(), null);
        assertTrue(picker.isFinishing());
    }
}
