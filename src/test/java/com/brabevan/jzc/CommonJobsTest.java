package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.activity.system.SplashActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;

/** The common jobs S1–S11 (shared/jobs.md) of both editions. */
public class CommonJobsTest extends AppTestBase {

    @Test
    public void launchRoutesToTheStoredEdition() {
        SharedPreferencesUtil.writeInt(app(), "Edition", 0);
        app().onCreate();
        SplashActivity splash = start(SplashActivity.class);
        waitFor("splash to finish", splash::isFinishing);
        Activity picker = follow(splash);
        assertTrue(picker instanceof SwitchEditionActivity);
        Activity main = follow(picker);
        assertTrue(main instanceof JobSeekerActivity);
    }

    @Test
    public void chooseTheEdition() {
        SwitchEditionActivity picker = start(SwitchEditionActivity.class);
        picker.findViewById(R.id.qiuzhi_btn).performClick();
        waitFor("the panels to slide apart", () -> shadowOf(picker).peekNextStartedActivity() != null);
        JobActivity main = (JobActivity) follow(picker);
        assertEquals(1, SharedPreferencesUtil.readInt(app(), "Edition", -1));
        assertEquals(1, app().edition);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        main.finish();
        assertEquals(1, shadowOf(main).getResultCode());
    }
}
