/*
 * Drives the modify-phone and confirm screens through Robolectric against the stub server kept by
 * the test base. The tests check that a phone is validated before a code is requested or a change
 * is submitted. They also check that another account's phone is refused without touching the
 * stored session, and that confirm stays open when modify comes back without a change.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brabevan.jzc.activity.system.ConfirmActivity;
import com.brabevan.jzc.activity.system.ModifyPhoneActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;

/** The confirm and modify phone screens (S7). */
public class PhoneRulesTest extends AppTestBase {

    /**
     * Fills both fields before tapping the finish button, so each call replaces whatever the
     * previous call typed.
     */
    private static void submit(ModifyPhoneActivity modify, String phone, String code) {
        type(modify, R.id.phone, phone);
        type(modify, R.id.authcode, code);
        click(modify, "完成");
    }

    @Test
    public void modifyPhoneChecksThePhoneAndTheCode() {
        loginAs(register());
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class);
        modify.findViewById(R.id.sendauthcode_btn).performClick();
        assertEquals("手机号不能为空,请输入您的注册手机号", toast());
        String phone = "19" + newPhone().substring(2);
        type(modify, R.id.phone, phone);
        modify.findViewById(R.id.sendauthcode_btn).performClick();
        assertEquals("手机号码格式错误", toast());
        // Submission checks the phone before the code: first empty, then badly formed.
        submit(modify, "", "123456");
        assertEquals("手机号不能为空", toast());
        submit(modify, phone, "123456");
        assertEquals("手机号码格式错误", toast());
        submit(modify, newPhone(), "");
        assertEquals("验证码不能为空", toast());
        // Gives any stray request time to reach the server before checking that nothing was sent.
        settle(300);
        assertNull(server.lastCode(phone));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() {
        String own = register();
        loginAs(own);
        String other = register();
        ModifyPhoneActivity modify = start(ModifyPhoneActivity.class);
        type(modify, R.id.phone, other);
        modify.findViewById(R.id.sendauthcode_btn).performClick();
        waitForToast("验证码已发送");
        submit(modify, other, server.lastCode(other));
        waitForToast("该手机号已注册");
        assertFalse(modify.isFinishing());
        // The refusal leaves both the stored phone and the account behind it unchanged.
        assertEquals(own, SharedPreferencesUtil.readString(app(), "Phone", null));
        assertEquals(app().userId, authenticate(own, "123456").getString("id"));
    }

    @Test
    public void confirmStaysWhenThePhoneIsLeftAsItWas() {
        loginAs(register());
        ConfirmActivity confirm = start(ConfirmActivity.class);
        confirm.findViewById(R.id.change_phone).performClick();
        Activity modify = follow(confirm);
        click(modify, "返回");
        // Delivers modify's result code to confirm, matched through the intent that started
        // modify.
        shadowOf(confirm).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), null);
        assertFalse(confirm.isFinishing());
    }
}
