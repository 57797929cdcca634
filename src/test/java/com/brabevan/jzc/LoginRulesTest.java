/*
 * Checks the login screen and the login made at launch against the test server. login(...) types a
 * phone and password and clicks login, and the tests then read app().userId and the stored
 * preferences. The launch tests write Phone and Password and rerun app().onCreate(), which starts
 * the login from the stored account.
 */
package com.brabevan.jzc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabevan.jzc.activity.system.LoginActivity;
import com.brabevan.jzc.util.SharedPreferencesUtil;

import org.junit.Test;

/** The login screen (S3) and the login at launch (S1). */
public class LoginRulesTest extends AppTestBase {

    private static LoginActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        // The registered account logs in with "123456" elsewhere in these tests, so "111111" is
        // refused by the server.
        LoginActivity login = login(register(), "111111");
        waitForToast("密码错误");
        settle(300);
        assertFalse(login.isFinishing());
        assertNull(app().userId);
        // A refused login sets no user id and stores no phone.
        assertNull(SharedPreferencesUtil.readString(app(), "Phone", null));
    }

    @Test
    public void phoneThenPasswordAreRequired() {
        LoginActivity login = login("", "123456");
        // The toast is read at once after the click, so the phone is checked on the device, before
        // the password.
        assertEquals("请输入手机号", toast());
        type(login, R.id.phone, register());
        // A password of a lone space counts as missing.
        type(login, R.id.password, " ");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", toast());
        settle(300);
        assertFalse(login.isFinishing());
        assertNull(app().userId);
    }

    @Test
    public void loginKeepsTheResumeAndTheStoreFlag() {
        String phone = register();
        String userId = authenticate(phone, "123456").getString("id");
        // The resume and the store are made on the server before the login, which must then pick
        // both up.
        String resumeId = call("POST", "/service/resume/create", "userId", userId, "name", "王芳").getString("id");
        call("POST", "/service/store/create", "userId", userId, "name", "老街面馆", "latitude", "39.915",
                "longitude", "116.404");
        LoginActivity login = login(phone, "123456");
        waitFor("login to close", login::isFinishing);
        // The login stores the server's resume id and sets StoreOK because the user has a store.
        assertEquals(resumeId, SharedPreferencesUtil.readString(app(), "ResumeId", null));
        assertTrue(SharedPreferencesUtil.readBoolean(app(), "StoreOK", false));
    }

    @Test
    public void launchLogsInWithTheStoredAccount() {
        String phone = register();
        String userId = authenticate(phone, "123456").getString("id");
        SharedPreferencesUtil.writeString(app(), "Phone", phone);
        SharedPreferencesUtil.writeString(app(), "Password", "123456");
        app().onCreate();
        waitFor("the login at launch", () -> userId.equals(app().userId));
    }

    @Test
    public void launchWithAStalePasswordForgetsTheResume() {
        SharedPreferencesUtil.writeString(app(), "Phone", register());
        SharedPreferencesUtil.writeString(app(), "Password", "000000");
        SharedPreferencesUtil.writeString(app(), "ResumeId", "7");
        app().onCreate();
        // The refused launch login overwrites the stored ResumeId and sets no user id.
        waitFor("the refused login", () -> "".equals(SharedPreferencesUtil.readString(app(), "ResumeId", null)));
        assertNull(app().userId);
    }
}
