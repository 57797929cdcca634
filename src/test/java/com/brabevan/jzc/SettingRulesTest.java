/*
 * Checks the settings and feedback screens, and how the account centres react when the user logs
 * out while away. Logging out is simulated by clearing the application's userId while a screen is
 * stopped. Each centre is then restarted and must finish, and the business centre must hand over
 * to the seeker list.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brabevan.jzc.activity.business.BusinessCenterActivity;
import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.customer.CustomerCenterActivity;
import com.brabevan.jzc.activity.system.FeedbackActivity;
import com.brabevan.jzc.activity.system.SettingActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and feedback (S6, S8, S11), and the centres that open settings. */
public class SettingRulesTest extends AppTestBase {

    /** Leaves the screen for another one, logs out there, then comes back to it. */
    private static <T extends Activity> T returnLoggedOut(Class<T> screen) {
        // The first round trip, made while logged in, must leave the screen open, so that a later
        // finish can only come from the cleared user.
        loginAs(register());
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        controller.pause().stop().restart().start().resume();
        assertFalse(controller.get().isFinishing());
        controller.pause().stop();
        app().userId = null;
        // Only restart is driven here; the activity is returned and checked without a resume.
        return controller.restart().get();
    }

    @Test
    public void modifyPasswordAsksForAPhoneNumberFirst() {
        loginAs(register());
        // A stored user name that is not a phone number blocks the password change.
        SharedPreferencesUtil.writeString(app(), "Phone", "jzc_user");
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.modify_password).performClick();
        setting.findViewById(R.id.modify_password).performClick();
        assertEquals("请先修改用户号为手机号,再修改密码", toast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void cancellingLogOutKeepsTheSession() {
        String userId = loginAs(register());
        SettingActivity setting = start(SettingActivity.class);
        click(setting, "退出登录");
        // Cancelling the confirm dialog must close it and leave both the user id and the stored
        // password as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(userId, app().userId);
        assertEquals("123456", SharedPreferencesUtil.readString(app(), "Password", null));
        assertFalse(setting.isFinishing());
    }

    @Test
    public void feedbackTurnsAwayEmptyText() {
        loginAs(register());
        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Spaces alone count as empty text.
        type(feedback, R.id.feedback_edittext, "   ");
        click(feedback, "提交");
        assertEquals("非常抱歉,暂时不支持空内容反馈", toast());
        settle(300);
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void settingsCloseWhenLoggedOut() {
        assertTrue(returnLoggedOut(SettingActivity.class).isFinishing());
    }

    @Test
    public void customerCentreClosesWhenLoggedOut() {
        assertTrue(returnLoggedOut(CustomerCenterActivity.class).isFinishing());
    }

    @Test
    public void businessCentreHandsOverToTheSeekerListWhenLoggedOut() {
        BusinessCenterActivity centre = returnLoggedOut(BusinessCenterActivity.class);
        assertTrue(centre.isFinishing());
        // The next activity started by the closing centre is the seeker list.
        assertTrue(follow(centre) instanceof JobSeekerActivity);
    }
}
