/*
 * Tests the settings screen reached from the main screen's mine tab, using HomeTabsTest to launch
 * the main screen and to report which activity a click opens. One test walks the screen: change
 * password, about us, the delete-account dialog with its progress and result message, and logout.
 * Logout must clear the token and name, keep "isfirst" as "1" in both SPUtils and Hawk, and finish
 * the screen. The other test checks that cancel in either dialog leaves the stores untouched and
 * opens nothing.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldatro.lawyer.utils.SPUtils;
import com.aldatro.lawyer.utils.UserInfoUtils;
import com.aldatro.lawyer.view.ForgetPwdActivity;
import com.aldatro.lawyer.view.LoginActivity;
import com.aldatro.lawyer.view.main.MainActivity;
import com.aldatro.lawyer.view.mine.AboutUsActivity;
import com.aldatro.lawyer.view.mine.SettingActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Settings. */
public class SettingTest extends AppTest {
    /**
     * The exact dialog messages, used both to find the dialogs and to prove they have closed.
     */
    private static final String DELETE = "确认注销当前账号,将在3-5个工作日完成。", LOGOUT = "是否确认退出登录账号";

    /** Settings opened from the mine tab. */
    private static SettingActivity settings() throws Exception {
        // Tab 2 is the mine page; its name field is filled only after the user info loads, hence
        // the wait before clicking.
        MainActivity m = HomeTabsTest.launch();
        View mine = HomeTabsTest.tab(m, 2);
        waitUntil(() -> !((TextView) mine.findViewById(R.id.fmTvName)).getText().toString().isEmpty());
        while (started() != null) ;
        mine.findViewById(R.id.fmLlSetting).performClick();
        SettingActivity s = start(SettingActivity.class, started());
        assertEquals("设置", ((TextView) s.findViewById(R.id.tvTitle)).getText().toString());
        return s;
    }

    /**
     * From its uses, gives the class name of the activity that clicking the label starts, or null
     * when nothing starts.
     */
    private static String opened(String label) {
        return HomeTabsTest.opened(() -> click(label));
    }

    // change password and about open their screens; delete account asks, shows progress, then the message;
    // log out asks, clears both stores but keeps isfirst "1", closes the logged-in screens and opens login
    @Test
    public void settingsJob() throws Exception {
        SettingActivity s = settings();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(ForgetPwdActivity.class.getName(), opened("修改密码"));
        assertEquals(AboutUsActivity.class.getName(), opened("关于我们"));
        click("注销账号");
        text(DELETE);
        click("确定");
        text("加载中...");
        // A second and a half of looper time is enough for the progress text to go and the result
        // message to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(texts().contains("加载中..."));
        text("提交成功，待审核！");
        click("确定");
        click("退出登录");
        text(LOGOUT);
        assertEquals(LoginActivity.class.getName(), opened("确定"));
        assertTrue(s.isFinishing());
        assertEquals("", UserInfoUtils.getToken());
        assertEquals("", UserInfoUtils.getRealname());
        // Both stores still give "1" for "isfirst"; the default "0" would show that it had been
        // cleared.
        assertEquals("1", SPUtils.get(app, "isfirst", "0"));
        assertEquals("1", Hawk.get("isfirst"));
        // "isfirst" is the only key left in Hawk.
        assertEquals(1, Hawk.count());
    }

    // cancel in the delete and the logout dialogs changes nothing: no progress, no message, stores kept, nothing opens
    @Test
    public void cancelChangesNothing() throws Exception {
        settings();
        String token = UserInfoUtils.getToken();
        click("注销账号");
        assertNull(HomeTabsTest.opened(() -> click("取消")));
        // Two seconds, longer than the delete flow needs above, so any step still pending after a
        // cancel would have shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(texts().contains("加载中...") || texts().contains("提交成功，待审核！") || texts().contains(DELETE));
        click("退出登录");
        assertNull(HomeTabsTest.opened(() -> click("取消")));
        assertFalse(texts().contains(LOGOUT));
        assertEquals(token, UserInfoUtils.getToken());
        assertEquals("王明", UserInfoUtils.getRealname());
        // "showChat" is still in Hawk, so cancelling logout cleared nothing.
        assertEquals("1", Hawk.get("showChat"));
    }
}
