/*
 * Drives the main screen under Robolectric against a backend on 127.0.0.1. Each case sets the
 * version the backend reports, logs in, starts MainActivity and waits for the update dialog's note
 * before asserting anything. Helpers read the shadow DownloadManager to see which APK URL an
 * update button enqueued. Other helpers find a tab's label, click it and compare its text color
 * with a color resource. Shadow dialogs persist across launches, so versionRules resets them
 * before checking that later launches show nothing.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldatro.lawyer.utils.GetTime;
import com.aldatro.lawyer.view.main.MainActivity;
import com.aldatro.lawyer.view.mine.AboutUsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainTest extends AppTest {
    static ShadowDownloadManager downloads() {
        // Casts the system download service and wraps its Robolectric shadow, so tests can count
        // and read enqueued requests without a real download.
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    static String apk(String v) {
        // Builds the URL an update should enqueue for version v, for example "1.0.1" gives
        // ".../files/apk/lawyer-1.0.1.apk" on the backend's port.
        return "http://127.0.0.1:" + backend.port() + "/files/apk/lawyer-" + v + ".apk";
    }

    static MainActivity main(String version, String force) {
        // The version is set before login and start, because the check runs as MainActivity starts
        // and would otherwise read the previous value.
        backend.setVersion(version, force, "新版说明");
        login();
        MainActivity m = start(MainActivity.class);
        // Waits for the dialog's note. When no dialog is due (same or older version), the 1500 ms
        // cap in settle ends the wait instead.
        settle("新版说明");
        return m;
    }

    static void settle(String text) {
        long t = System.currentTimeMillis();
        // The elapsed-time clause makes the condition true after 1.5 s, so this is also usable for
        // asserting that a text never appears.
        waitUntil(() -> texts().contains(text) || System.currentTimeMillis() - t > 1500);
    }

    static int color(Activity a, int res) {
        return a.getResources().getColor(res);
    }

    static TextView tab(Activity a, int i) {
        // Each tab uses a custom view, and the label TextView lives inside it, so getTabAt(i)
        // alone does not give the text.
        return ((TabLayout) a.findViewById(R.id.homeTabLayout)).getTabAt(i).getCustomView().findViewById(R.id.home_action_item_tv);
    }

    static void tap(TextView tab) {
        ((View) tab.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // tabs switch pages and mark the selected one; a newer version shows the update dialog whose button downloads the apk; back twice exits
    @Test
    public void mainScreen() {
        MainActivity m = main("1.0.1", "0");
        assertTrue(texts().contains("以后再说"));
        click("立即更新");
        assertEquals(1, downloads().getRequestCount());
        // Reads the most recent request, so the check holds even if earlier cases left requests
        // behind.
        assertEquals(apk("1.0.1"), shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getUri().toString());
        ViewPager vp = m.findViewById(R.id.homeViewPager);
        TextView home = tab(m, 0), mine = tab(m, 2);
        assertEquals("首页", home.getText().toString());
        assertTrue(home.isSelected());
        assertEquals(color(m, R.color.blue_1577fd), home.getCurrentTextColor());
        tap(mine);
        assertEquals(2, vp.getCurrentItem());
        assertTrue(mine.isSelected());
        assertFalse(home.isSelected());
        assertEquals(color(m, R.color.blue_1577fd), mine.getCurrentTextColor());
        assertEquals(color(m, R.color.black_212121), home.getCurrentTextColor());
        tap(tab(m, 1));
        assertEquals(1, vp.getCurrentItem());
        Activity about = start(AboutUsActivity.class);
        // Records a click on the shared GetTime singleton and moves the clock 2 s ahead, so the
        // first back press below is not paired with an earlier click.
        GetTime.getInstance().isFastDoubleClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        m.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        m.onBackPressed();
        // The second press finishes MainActivity and also the AboutUsActivity started above, so
        // exiting closes other open screens too.
        assertTrue(m.isFinishing() && about.isFinishing());
    }

    // forced update has no "later" and can't be cancelled; same or older server version shows nothing (parts compare as numbers)
    @Test
    public void versionRules() {
        main("2.0.0", "1");
        assertFalse(texts().contains("以后再说"));
        assertTrue(texts().contains("立即更新"));
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Clears the recorded dialog so the null check below sees only dialogs from the following
        // launches.
        ShadowAlertDialog.reset();
        main("1.0.0", "1");
        main("0.9.9", "1");
        // "0.9.10" is older than "1.0.0" because the first parts compare 0 < 1; all three launches
        // must leave no dialog.
        main("0.9.10", "1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(texts().contains("新版说明"));
    }

    // onActivityResult(8888) runs checkVersion's dialog only with storage granted; its button downloads
    @Test
    public void storageResult() {
        MainActivity m = main("1.0.0", "0");
        backend.setVersion("1.1", "0", "权限后更新");
        // Request code 8888 without storage permission: settle waits its full 1.5 s and the new
        // note must still be absent.
        shadowOf(m).callOnActivityResult(8888, Activity.RESULT_OK, null);
        settle("权限后更新");
        assertFalse(texts().contains("权限后更新"));
        // Once storage is granted, the same result runs the version check and shows the dialog
        // with the backend's new note.
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(m).callOnActivityResult(8888, Activity.RESULT_OK, null);
        waitUntil(() -> texts().contains("权限后更新"));
        assertTrue(texts().contains("新版本提醒"));
        click("去更新");
        assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
        assertEquals(apk("1.1"), shadowOf(downloads().getRequest(downloads().getRequestCount() - 1)).getUri().toString());
    }
}
