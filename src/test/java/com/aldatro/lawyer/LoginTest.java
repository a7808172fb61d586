/*
 * Robolectric tests of the login and forgotten-password screens against the test backend. form
 * starts LoginActivity and fills the phone, the password and the agreement box. tap clicks a view
 * and waits for one toast, clearing older toasts first so only a new one can match. The tests
 * check each validation message, what is stored after a good login, and the code countdown, which
 * runs on looper time and is checked across a pause and resume.
 */
package com.aldatro.lawyer;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldatro.lawyer.utils.UserInfoUtils;
import com.aldatro.lawyer.view.ForgetPwdActivity;
import com.aldatro.lawyer.view.LoginActivity;
import com.aldatro.lawyer.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

public class LoginTest extends AppTest {
    /**
     * This number must match the seeded user's mobile, as loginJob asserts.
     */
    static final String PHONE = "13800138000";

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void tap(Activity a, int id, String toast) {
        // The latest toast stays until it is reset, so without this a toast from an earlier step
        // could satisfy the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Map<String, Object> user() {
        // This is the first seeded user row, read to compare the token and password the backend
        // holds.
        return backend.table("users").get(0);
    }

    static LoginActivity form(String phone, String pwd, boolean agree) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.allEtPhone, phone);
        type(a, R.id.allEtPwd, pwd);
        ((CheckBox) a.findViewById(R.id.allCkProtocol)).setChecked(agree);
        return a;
    }

    // the row flips the agreement box; good input logs in, stores the user and opens main
    @Test
    public void loginJob() {
        LoginActivity a = form(PHONE, "123456", false);
        CheckBox box = a.findViewById(R.id.allCkProtocol);
        // The agreement text toggles the box, so three clicks leave it ticked before login.
        click("我已阅读并同意");
        assertTrue(box.isChecked());
        click("我已阅读并同意");
        assertFalse(box.isChecked());
        click("我已阅读并同意");
        click("登录");
        waitUntil(a::isFinishing);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertFalse(UserInfoUtils.getToken().isEmpty());
        // The stored token must be non-empty and equal to the one the backend saved for the user.
        assertEquals(user().get("token"), UserInfoUtils.getToken());
        assertEquals("王明", UserInfoUtils.getRealname());
        assertEquals(PHONE, UserInfoUtils.getMobile());
        // Only the suffix is compared, since the host part comes from the backend.
        assertTrue(UserInfoUtils.getProfile().endsWith("/files/seed/lawyer.png"));
    }

    // bad phone, empty password, unticked agreement and a wrong password each stop with their message
    @Test
    public void loginChecks() {
        // A ten-digit number fails the phone check before anything else is looked at.
        tap(form("1380013800", "123456", true), R.id.allTvLogin, "请输入正确的手机号码");
        tap(form(PHONE, "", true), R.id.allTvLogin, "请输入密码");
        tap(form(PHONE, "123456", false), R.id.allTvLogin, "请阅读并选中同意隐私政策");
        // The wrong password passes every local check, so the message comes back after the login
        // request.
        LoginActivity a = form(PHONE, "654321", true);
        tap(a, R.id.allTvLogin, "账号或密码错误");
        assertFalse(a.isFinishing());
        // A failed login stores no token, neither in the app nor in the backend row.
        assertEquals("", UserInfoUtils.getToken());
        assertEquals("", user().get("token"));
    }

    // from login: code sent, 60 s countdown that goes on after leaving the screen, reset with the code; the new password logs in
    @Test
    public void forgetPwd() {
        start(LoginActivity.class);
        click("忘记密码？");
        ForgetPwdActivity f = start(ForgetPwdActivity.class, started());
        TextView get = f.findViewById(R.id.afpTvGteVerifyCode);
        type(f, R.id.afpEtPhone, PHONE);
        tap(f, R.id.afpTvGteVerifyCode, "验证码已发送");
        // One second in, the text shows 58 or 59 seconds left, and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the loading dialog's animation moves the clock a little while the reply is awaited
        assertTrue(get.getText().toString().matches("5[89]s后重试"));
        assertFalse(get.isEnabled());
        // During a 10 s pause the countdown keeps running, so after resume it reads 47 to 49.
        getInstrumentation().callActivityOnPause(f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        getInstrumentation().callActivityOnResume(f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(get.getText().toString().matches("4[789]s后重试"));
        assertFalse(get.isEnabled());
        // 50 more seconds brings the total past 60, so the button resets and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isEnabled());
        // lastCode gives the code the backend issued for this phone.
        type(f, R.id.afpEtVerifyCode, backend.lastCode(PHONE));
        type(f, R.id.afpEtPwd, "654321");
        type(f, R.id.afpEtPwdAgain, "654321");
        tap(f, R.id.afpTvSubmit, "重置成功");
        assertTrue(f.isFinishing());
        // The backend row now holds the new password, which the login that follows uses.
        assertEquals("654321", user().get("pwd"));
        LoginActivity a = form(PHONE, "654321", true);
        a.findViewById(R.id.allTvLogin).performClick();
        waitUntil(a::isFinishing);
    }

    // code request checks the phone; submit checks phone, code, password, confirmation, match in order; a wrong code shows the server's message
    @Test
    public void forgetPwdChecks() {
        ForgetPwdActivity f = start(ForgetPwdActivity.class);
        // A number starting with 2 is rejected, and no code is recorded for it.
        type(f, R.id.afpEtPhone, "23800138000");
        tap(f, R.id.afpTvGteVerifyCode, "请输入正确的手机号码");
        assertNull(backend.lastCode("23800138000"));
        tap(f, R.id.afpTvSubmit, "请输入正确的手机号码");
        type(f, R.id.afpEtPhone, PHONE);
        tap(f, R.id.afpTvSubmit, "请输入验证码");
        type(f, R.id.afpEtVerifyCode, "000000");
        tap(f, R.id.afpTvSubmit, "请输入密码");
        type(f, R.id.afpEtPwd, "654321");
        tap(f, R.id.afpTvSubmit, "请输入确认密码");
        type(f, R.id.afpEtPwdAgain, "654320");
        tap(f, R.id.afpTvSubmit, "密码不一致");
        type(f, R.id.afpEtPwdAgain, "654321");
        tap(f, R.id.afpTvSubmit, "验证码错误");
        assertFalse(f.isFinishing());
        // The seeded password "123456" is unchanged after the failed reset.
        assertEquals("123456", user().get("pwd"));
    }
}
