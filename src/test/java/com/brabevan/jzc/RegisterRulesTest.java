/*
 * Exercises the register screen's local checks and its server round trips. A code request goes out
 * only for a well-formed, unregistered phone, and submission checks phone, code and password in
 * that order. A refused submission closes the loading dialog, keeps the screen open and creates no
 * account. The last test then registers with the right code, showing that the same screen still
 * succeeds after a refusal.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brabevan.jzc.activity.system.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The register screen (S4). */
public class RegisterRulesTest extends AppTestBase {

    /**
     * Types the phone and taps the send-code button, leaving the other fields as they are.
     */
    private static void sendCode(RegisterActivity register, String phone) {
        type(register, R.id.register_phonenumber_tv, phone);
        register.findViewById(R.id.register_sendidentifyingcode).performClick();
    }

    private static void submit(RegisterActivity register, String phone, String code, String password) {
        type(register, R.id.register_phonenumber_tv, phone);
        type(register, R.id.code, code);
        type(register, R.id.pwd, password);
        register.findViewById(R.id.register).performClick();
    }

    @Test
    public void aCodeIsSentOnlyToAWellFormedPhone() {
        RegisterActivity register = start(RegisterActivity.class);
        View send = register.findViewById(R.id.register_sendidentifyingcode);
        sendCode(register, "");
        assertEquals("请输入手机号", toast());
        // The button stays enabled, so a refused request starts no countdown.
        assertTrue(send.isEnabled());
        // Prefixing "12" makes the number fail the format check while keeping its length.
        String phone = "12" + newPhone().substring(2);
        sendCode(register, phone);
        assertEquals("手机号码格式错误", toast());
        assertTrue(send.isEnabled());
        settle(300);
        assertNull(server.lastCode(phone));
    }

    @Test
    public void noCodeForARegisteredPhone() {
        String phone = register();
        String code = server.lastCode(phone);
        RegisterActivity register = start(RegisterActivity.class);
        sendCode(register, phone);
        waitForToast("手机号已注册");
        assertTrue(register.findViewById(R.id.register_sendidentifyingcode).isEnabled());
        // The server still holds the code sent at registration, so no new code was issued.
        assertEquals(code, server.lastCode(phone));
    }

    @Test
    public void registerChecksEachFieldInTurn() {
        RegisterActivity register = start(RegisterActivity.class);
        submit(register, "", "123456", "abc123");
        assertEquals("手机号码不能为空", toast());
        // Ten digits, one short of a mobile number, trip the format check.
        submit(register, "1381234567", "123456", "abc123");
        assertEquals("手机号码格式错误", toast());
        submit(register, newPhone(), "", "abc123");
        assertEquals("验证码不能为空", toast());
        submit(register, newPhone(), "123456", "");
        assertEquals("密码不能为空", toast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void registerTurnsAwayARegisteredPhone() {
        String phone = register();
        RegisterActivity register = start(RegisterActivity.class);
        submit(register, phone, "123456", "abc123");
        waitForToast("手机号已注册");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
        // The earlier account still authenticates with its password, so the refused attempt left
        // it intact.
        assertEquals("1", authenticate(phone, "123456").getString("status"));
    }

    @Test
    public void aWrongCodeCreatesNoAccount() {
        String phone = newPhone();
        RegisterActivity register = start(RegisterActivity.class);
        sendCode(register, phone);
        waitForToast("验证码已发送");
        submit(register, phone, wrongCode(phone), "abc123");
        waitForToast("验证码错误或已过期");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
        assertEquals("该手机号未注册", authenticate(phone, "abc123").getString("message"));
        submit(register, phone, server.lastCode(phone), "abc123");
        waitForToast("注册成功");
        assertTrue(register.isFinishing());
    }
}
