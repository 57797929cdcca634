/*
 * Checks field validation on the forget and modify password screens, and a wrong code on the
 * forget screen against the test server. submit(...) fills the code, new password and repeat
 * fields by the view ids it is given and clicks the button labelled 确定, so both screens can share
 * it despite their different ids. forget(...) types the phone first. Each message is read from the
 * toast right after the click, so the first failing field is the one reported.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brabevan.jzc.activity.system.ForgetPasswordActivity;
import com.brabevan.jzc.activity.system.ModifyPasswordActivity;

import org.junit.Test;

/** The forget password (S5) and modify password (S6) screens. */
public class PasswordRulesTest extends AppTestBase {

    private static void submit(Activity screen, int code, String codeText, int password, String passwordText,
            int repassword, String repasswordText) {
        type(screen, code, codeText);
        type(screen, password, passwordText);
        type(screen, repassword, repasswordText);
        click(screen, "确定");
    }

    private static void forget(ForgetPasswordActivity forget, String phone, String code, String password,
            String repassword) {
        type(forget, R.id.phone, phone);
        submit(forget, R.id.authcode, code, R.id.password, password, R.id.repassword, repassword);
    }

    @Test
    public void forgetPasswordSendsACodeOnlyToAWellFormedPhone() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        forget.findViewById(R.id.sendauthcode_btn).performClick();
        assertEquals("手机号码不能为空", toast());
        // Replacing the start of a fresh number with "13" gives a phone that the screen's format
        // check refuses.
        String phone = "13" + newPhone().substring(3);
        type(forget, R.id.phone, phone);
        forget.findViewById(R.id.sendauthcode_btn).performClick();
        assertEquals("手机号码格式错误", toast());
        // The refused phone leaves the send button enabled, and after a pause the server holds no
        // code for that number.
        assertTrue(forget.findViewById(R.id.sendauthcode_btn).isEnabled());
        settle(300);
        assertNull(server.lastCode(phone));
    }

    @Test
    public void forgetPasswordChecksEachFieldInTurn() {
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        forget(forget, "", "123456", "654321", "654321");
        // An empty phone on submit gets a message different from the one the send button gives for
        // it.
        assertEquals("手机号不能为空", toast());
        forget(forget, "16012345678", "123456", "654321", "654321");
        assertEquals("手机号码格式错误", toast());
        // newPhone() supplies a well-formed number each time, so only the field under test fails.
        forget(forget, newPhone(), "", "654321", "654321");
        assertEquals("验证码不能为空", toast());
        forget(forget, newPhone(), "123456", "", "");
        assertEquals("新密码不能为空", toast());
        forget(forget, newPhone(), "123456", "654321", "654312");
        assertEquals("两次密码输入不一致", toast());
        assertFalse(forget.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessage() {
        String phone = register();
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
        type(forget, R.id.phone, phone);
        forget.findViewById(R.id.sendauthcode_btn).performClick();
        waitForToast("验证码已发送");
        // wrongCode(phone) gives a code other than the one just sent.
        forget(forget, phone, wrongCode(phone), "654321", "654321");
        waitForToast("验证码错误或已过期");
        assertFalse(forget.isFinishing());
        assertNull(shadowOf(forget).getNextStartedActivity());
        // Authenticating with the old password must still answer status "1", so the refused reset
        // left the account unchanged.
        assertEquals("1", authenticate(phone, "123456").getString("status"));
    }

    @Test
    public void modifyPasswordChecksEachFieldInTurn() {
        // The modify screen is opened for a logged-in user.
        loginAs(register());
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
        int code = R.id.authcode_edittext, password = R.id.password_edittext, repassword = R.id.repassword_edittext;
        submit(modify, code, "", password, "246810", repassword, "246810");
        assertEquals("验证码不能为空", toast());
        submit(modify, code, "123456", password, "", repassword, "");
        assertEquals("新密码不能为空", toast());
        submit(modify, code, "123456", password, "246810", repassword, "24681");
        assertEquals("两次密码输入不一致", toast());
        assertFalse(modify.isFinishing());
        // Failed validation keeps the user logged in.
        assertTrue(app().userId != null);
    }
}
