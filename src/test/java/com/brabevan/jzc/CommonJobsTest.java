/*
 * Robolectric tests of the flows both editions share: launch routing, choosing an edition, logging
 * in, registering, and changing the password or phone with SMS codes. It also covers feedback,
 * sharing, the about screen and logging out. Each test drives the screens by typing and clicking,
 * and follows each activity that a screen starts into the next one. SMS codes are read from the
 * stub server through server.lastCode, so no real message is needed. Results are checked in four
 * places: toasts, result codes, the app's userId and edition fields, and the Phone, Password and
 * StoreOK preferences. Server state is checked by authenticating with the old or new credentials.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;


import com.brabevan.jzc.activity.business.JobSeekerActivity;
import com.brabevan.jzc.activity.customer.JobActivity;
import com.brabevan.jzc.activity.system.AboutUsActivity;
import com.brabevan.jzc.activity.system.ConfirmActivity;
import com.brabevan.jzc.activity.system.FeedbackActivity;
import com.brabevan.jzc.activity.system.ForgetPasswordActivity;
import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.activity.system.ModifyPasswordActivity;
import com.brabevan.jzc.activity.system.ModifyPhoneActivity;
import com.brabevan.jzc.activity.system.RegisterActivity;
import com.brabevan.jzc.activity.system.SettingActivity;
import com.brabevan.jzc.activity.system.SplashActivity;
import com.brabevan.jzc.activity.system.SwitchEditionActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The common jobs S1–S11 (shared/jobs.md) of both editions. */
public class CommonJobsTest extends AppTestBase {

    @Test
    public void launchRoutesToTheStoredEdition() {
        // Stores edition 0, then reruns the application's onCreate so the stored value is read
        // again.
        SharedPreferencesUtil.writeInt(app(), "Edition", 0);
        app().onCreate();
        SplashActivity splash = start(SplashActivity.class);
        waitFor("splash to finish", splash::isFinishing);
        // With edition 0 stored, the splash opens SwitchEditionActivity first.
        Activity picker = follow(splash);
        assertTrue(picker instanceof SwitchEditionActivity);
        // The picker goes on by itself to the recruiting main screen, with no tap.
        Activity main = follow(picker);
        assertTrue(main instanceof JobSeekerActivity);
    }

    @Test
    public void chooseTheEdition() {
        SwitchEditionActivity picker = start(SwitchEditionActivity.class);
        picker.findViewById(R.id.qiuzhi_btn).performClick();
        // The picker starts the next screen only after its animation, so the test waits for the
        // start instead of checking at once.
        waitFor("the panels to slide apart", () -> shadowOf(picker).peekNextStartedActivity() != null);
        JobActivity main = (JobActivity) follow(picker);
        // Choosing the job seeker panel stores edition 1 and also sets it on the application
        // object.
        assertEquals(1, SharedPreferencesUtil.readInt(app(), "Edition", -1));
        assertEquals(1, app().edition);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getAdapter().getCount());
        main.finish();
        // The job seeker main screen finishes with result code 1.
        assertEquals(1, shadowOf(main).getResultCode());
    }

    @Test
    public void logIn() {
        String phone = register();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        waitFor("login to close", login::isFinishing);
        assertEquals("登录成功", toast());
        // Login returns result code 1 and saves the user id, phone and password.
        assertEquals(1, shadowOf(login).getResultCode());
        assertEquals(authenticate(phone, "123456").getString("id"), app().userId);
        assertEquals(phone, SharedPreferencesUtil.readString(app(), "Phone", null));
        assertEquals("123456", SharedPreferencesUtil.readString(app(), "Password", null));
        // The default passed is true, so false here means login wrote false for a user without a
        // store.
        assertFalse(SharedPreferencesUtil.readBoolean(app(), "StoreOK", true));
    }

    @Test
    public void registerWithAnSmsCode() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegisterActivity register = (RegisterActivity) follow(login);
        String phone = newPhone();
        type(register, R.id.register_phonenumber_tv, phone);
        register.findViewById(R.id.register_sendidentifyingcode).performClick();
        waitForToast("验证码已发送");
        // The send button stays disabled after a code is sent.
        assertFalse(register.findViewById(R.id.register_sendidentifyingcode).isEnabled());
        // Reads the code the stub server issued for this phone.
        type(register, R.id.code, server.lastCode(phone));
        type(register, R.id.pwd, "abc123");
        register.findViewById(R.id.register).performClick();
        waitFor("register to close", register::isFinishing);
        assertEquals("注册成功", toast());
        // Registering does not log the user in.
        assertNull(app().userId);
        // The new password authenticates, giving status 1. An unknown phone gives status 0
        // (compare the last check of modifyPhoneThroughConfirm).
        assertEquals("1", authenticate(phone, "abc123").getString("status"));
    }

    @Test
    public void forgetPassword() {
        String phone = register();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.forgetpassword).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) follow(login);
        type(forget, R.id.phone, phone);
        forget.findViewById(R.id.sendauthcode_btn).performClick();
        waitForToast("验证码已发送");
        type(forget, R.id.authcode, server.lastCode(phone));
        type(forget, R.id.password, "654321");
        type(forget, R.id.repassword, "654321");
        click(forget, "确定");
        waitForToast("密码修改成功,请重新登录");
        // After success the screen finishes and opens the login screen.
        assertTrue(forget.isFinishing());
        assertTrue(follow(forget) instanceof LoginActivity);
        assertEquals("1", authenticate(phone, "654321").getString("status"));
    }

    @Test
    public void modifyPassword() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.modify_password).performClick();
        ModifyPasswordActivity modify = (ModifyPasswordActivity) follow(setting);
        modify.findViewById(R.id.sendauthcode_btn).performClick();
        waitForToast("验证码已发送");
        // The code was sent to the logged-in account's stored phone, so the test reads that phone
        // to fetch it.
        String phone = SharedPreferencesUtil.readString(app(), "Phone", null);
        type(modify, R.id.authcode_edittext, server.lastCode(phone));
        type(modify, R.id.password_edittext, "246810");
        type(modify, R.id.repassword_edittext, "246810");
        click(modify, "确定");
        waitForToast("密码修改成功,请重新登录");
        // A password change logs the user out.
        assertNull(app().userId);
        assertTrue(follow(modify) instanceof LoginActivity);
        assertEquals("1", authenticate(phone, "246810").getString("status"));
    }

    @Test
    public void modifyPhoneThroughConfirm() {
        SettingActivity setting = settings();
        String old = SharedPreferencesUtil.readString(app(), "Phone", null);
        setting.findViewById(R.id.modify_phone).performClick();
        ConfirmActivity confirm = (ConfirmActivity) follow(setting);
        // The confirm screen shows the current phone before it can be changed.
        assertEquals(old, text(confirm, R.id.phone_textview));
        confirm.findViewById(R.id.change_phone).performClick();
        ModifyPhoneActivity modify = (ModifyPhoneActivity) follow(confirm);
        String phone = newPhone();
        type(modify, R.id.phone, phone);
        modify.findViewById(R.id.sendauthcode_btn).performClick();
        waitForToast("验证码已发送");
        type(modify, R.id.authcode, server.lastCode(phone));
        click(modify, "完成");
        waitFor("modify phone to close", modify::isFinishing);
        assertEquals("手机号码修改成功", toast());
        assertEquals(phone, SharedPreferencesUtil.readString(app(), "Phone", null));
        // Hands ModifyPhoneActivity's result back to the confirm screen by hand; on that result
        // the confirm screen finishes.
        shadowOf(confirm).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), null);
        assertTrue(confirm.isFinishing());
        // The new phone reaches the same user with the old password, and the old phone is refused.
        assertEquals(app().userId, authenticate(phone, "123456").getString("id"));
        assertEquals("0", authenticate(old, "123456").getString("status"));
    }

    @Test
    public void feedback() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.feedback).performClick();
        FeedbackActivity feedback = (FeedbackActivity) follow(setting);
        type(feedback, R.id.feedback_edittext, "希望能按工资筛选兼职");
        click(feedback, "提交");
        waitFor("feedback to close", feedback::isFinishing);
        assertEquals("反馈成功,十分感谢", toast());
    }

    @Test
    public void shareTheApp() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        // Sharing goes through a chooser that wraps a send intent with the subject and text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("兼职虫", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("城市服务业找工作、招人，就用兼职虫！ http://app.example/static/html/shareapp.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutUs() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.about_us).performClick();
        AboutUsActivity about = (AboutUsActivity) follow(setting);
        // The about screen fills the phone number from the stub server, so the test waits for it
        // to load.
        waitFor("the service phone", () -> StubServer.SERVICE_PHONE.equals(text(about, R.id.service_phone)));
    }

    @Test
    public void settingsAndLogOut() {
        // Edition 0 is labelled 招聘版 on the settings screen.
        app().edition = 0;
        SettingActivity setting = settings();
        assertEquals("招聘版", text(setting, R.id.edition_textview));
        // Set beforehand so that the check below shows logout clears it.
        SharedPreferencesUtil.writeBoolean(app(), "StoreOK", true);
        click(setting, "退出登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.title_textview)).getText().toString());
        assertEquals("确定退出登录吗?", ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertNull(app().userId);
        // Logout writes empty strings rather than removing the keys. With the key removed, the
        // null default would come back instead.
        assertEquals("", SharedPreferencesUtil.readString(app(), "Phone", null));
        assertEquals("", SharedPreferencesUtil.readString(app(), "Password", null));
        assertFalse(SharedPreferencesUtil.readBoolean(app(), "StoreOK", true));
        assertTrue(setting.isFinishing());
        assertTrue(follow(setting) instanceof LoginActivity);
    }

    /** The settings screen of a new account, logged in. */
    private static SettingActivity settings() {
        // A fresh account per test, so changing its phone or password affects no other test.
        loginAs(register());
        return start(SettingActivity.class);
    }
}
