/*
 * Tests the launch path through NavActivity and the screens it links to. A first launch shows the
 * privacy dialog, stores the "isfirst" flag on accept and walks three guide pages to login. Later
 * launches skip the dialog and go to login, or to main once logged in. The version check sets
 * Hawk's "showChat" by phone brand and, on a newer server version on a xiaomi phone, swaps the
 * enabled launcher component. The web page and about-us screen are checked through the privacy
 * links. Results are read from intents recorded by started(), wrapped in next().
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldatro.lawyer.utils.Constant;
import com.aldatro.lawyer.utils.SPUtils;
import com.aldatro.lawyer.view.LoginActivity;
import com.aldatro.lawyer.view.NavActivity;
import com.aldatro.lawyer.view.main.MainActivity;
import com.aldatro.lawyer.view.main.WebviewActivity;
import com.aldatro.lawyer.view.mine.AboutUsActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class StartTest extends AppTest {
    /**
     * Class name of the activity last started, or null if none was.
     */
    static String next() {
        Intent i = started();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Running the main looper after the page change lets the page listeners update the indicator
     * before it is checked.
     */
    static void page(ViewPager vp, int n) {
        vp.setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // privacy dialog (link, accept), three guide pages, "go" opens login; later launches go to login, then main
    @Test
    public void navFirstAndLaterLaunches() {
        NavActivity nav = start(NavActivity.class);
        click("《隐私政策》");
        Intent web = started();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constant.APP_PRIVACY_URL, web.getStringExtra("url"));
        click("同意");
        assertFalse(texts().contains("温馨提示"));
        // Accepting stores the flag in SPUtils at once; Hawk's copy is checked only after the
        // guide's last button.
        assertEquals("1", SPUtils.get(nav, "isfirst", "0"));
        ViewPager vp = nav.findViewById(R.id.viewpager);
        View ind = nav.findViewById(R.id.indicator);
        assertEquals(3, vp.getAdapter().getCount());
        page(vp, 1);
        // The indicator shows on page 1 and is hidden on the last page, index 2.
        assertEquals(View.VISIBLE, ind.getVisibility());
        page(vp, 2);
        assertEquals(View.GONE, ind.getVisibility());
        click("立即体验");
        assertTrue(nav.isFinishing());
        assertEquals(LoginActivity.class.getName(), next());
        assertEquals("1", Hawk.get("isfirst"));

        // With the flag stored, the dialog is skipped and the screen finishes by itself. Not
        // logged in, it goes to login; after login() the third launch goes to main.
        NavActivity again = start(NavActivity.class);
        assertFalse(texts().contains("温馨提示"));
        waitUntil(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), next());
        login();
        NavActivity third = start(NavActivity.class);
        waitUntil(third::isFinishing);
        assertEquals(MainActivity.class.getName(), next());
    }

    // while the flag is not "1" the version reply moves nothing; declining closes and stores nothing, so the dialog shows again
    @Test
    public void navDecline() {
        NavActivity nav = start(NavActivity.class);
        // "showChat" appearing shows the version reply has arrived; with the flag not "1", it
        // neither finishes the screen nor starts anything.
        waitUntil(() -> Hawk.contains("showChat"));
        assertFalse(nav.isFinishing());
        assertNull(started());
        click("不同意");
        assertTrue(nav.isFinishing());
        // Declining stores nothing, so SPUtils returns the default "0" and the next launch shows
        // the dialog again.
        assertEquals("0", SPUtils.get(nav, "isfirst", "0"));
        start(NavActivity.class);
        assertTrue(texts().contains("温馨提示"));
    }

    // version check: an older server version hides Q&A on the listed brands; a newer one on xiaomi switches the launcher alias
    @Test
    public void navVersionBrands() {
        // The flag is set in both stores so each launch skips the dialog and finishes once the
        // version check is done.
        Hawk.put("isfirst", "1");
        SPUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "isfirst", "1");
        // The server version is lower than the app's own, which aboutUs shows as V1.0.0.
        backend.setVersion("0.9.10", "0", "");
        ShadowBuild.setBrand("vivo");
        waitUntil(start(NavActivity.class)::isFinishing);
        // On a vivo phone with an older server version, Q&A is hidden ("0"); with another brand it
        // stays "1".
        assertEquals("0", Hawk.get("showChat"));
        ShadowBuild.setBrand("other");
        waitUntil(start(NavActivity.class)::isFinishing);
        assertEquals("1", Hawk.get("showChat"));
        // A newer server version: on xiaomi, "showChat" stays "1", and NavActivity's component is
        // disabled while the Bazaar component is enabled.
        backend.setVersion("1.0.1", "0", "");
        ShadowBuild.setBrand("xiaomi");
        NavActivity nav = start(NavActivity.class);
        waitUntil(nav::isFinishing);
        PackageManager pm = nav.getPackageManager();
        assertEquals("1", Hawk.get("showChat"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(nav, NavActivity.class.getName())));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(nav, "com.aldatro.lawyer.view.Bazaar")));
    }

    // the login screen's privacy link opens the web page: title, url loaded, back closes
    @Test
    public void webPage() {
        start(LoginActivity.class);
        click("《隐私政策》");
        WebviewActivity w = start(WebviewActivity.class, started());
        assertEquals("隐私政策", ((TextView) w.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(Constant.APP_PRIVACY_URL, shadowOf((WebView) w.findViewById(R.id.awWebView)).getLastLoadedUrl());
        // The privacy URL points at the local backend on its port, so the page loads from it.
        assertTrue(Constant.APP_PRIVACY_URL.startsWith("http://127.0.0.1:" + backend.port() + "/"));
        w.findViewById(R.id.rlTitleBack).performClick();
        assertTrue(w.isFinishing());
    }

    // about us shows "V" + versionName; the privacy row opens the web page
    @Test
    public void aboutUs() {
        start(AboutUsActivity.class);
        // "V" followed by versionName 1.0.0.
        assertTrue(texts().contains("V1.0.0"));
        click("隐私政策");
        Intent i = started();
        assertEquals(WebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Constant.APP_PRIVACY_URL, i.getStringExtra("url"));
        assertEquals("隐私政策", i.getStringExtra("title"));
    }
}
