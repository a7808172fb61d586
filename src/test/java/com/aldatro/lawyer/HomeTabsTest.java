/*
 * Robolectric tests of the main screen's three tabs, run against the test backend through the
 * AppTest helpers. launch logs in, lets NavActivity produce its intent and starts MainActivity
 * with it. tab selects a tab and waits for that fragment's view. opened and shown read back the
 * activity a click started and the bitmap Glide put into an image view. The tests check titles,
 * visibility and click targets, and, on the mine tab, that an event makes the screen fetch the
 * user again.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.event.UpdateUserInfoSuccessEvent;
import com.aldatro.lawyer.utils.SPUtils;
import com.aldatro.lawyer.view.NavActivity;
import com.aldatro.lawyer.view.main.*;
import com.aldatro.lawyer.view.mine.*;
import com.aldatro.lawyer.view.print.SealApplyActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The home, tools and mine tabs of the main screen. */
public class HomeTabsTest extends AppTest {
    /** Logged in, launched from NavActivity as on a later start: its version check stores showChat, then main opens. */
    static MainActivity launch() {
        login();
        // isfirst is written to both Hawk and SPUtils so that either store NavActivity reads holds
        // the same value.
        Hawk.put("isfirst", "1");
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", "1");
        start(NavActivity.class);
        // The one-slot array lets the lambda pass the polled intent out. The wait ends on the
        // first non-null intent, which must name MainActivity.
        Intent[] i = new Intent[1];
        waitUntil(() -> (i[0] = started()) != null);
        assertEquals(MainActivity.class.getName(), i[0].getComponent().getClassName());
        // MainActivity is started with that same intent, so any extras NavActivity set reach it.
        return start(MainActivity.class, i[0]);
    }

    /**
     * Selecting through the TabLayout makes MainActivity show fragment i, so the index counts in
     * both the tab layout and getFragmentList. The fragment's view stays null until it is created,
     * hence the wait.
     */
    static View tab(MainActivity m, int i) {
        ((TabLayout) m.findViewById(R.id.homeTabLayout)).getTabAt(i).select();
        waitUntil(() -> m.getFragmentList().get(i).getView() != null);
        return m.getFragmentList().get(i).getView();
    }

    static String opened(Runnable action) {
        while (started() != null) ;
        action.run();
        // Idling the main looper lets work that a click handler posted run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = started();
        return i == null ? null : i.getComponent().getClassName();
    }

    // title, the banner turning through three pages, the Q&A entry shown for showChat "1", the three entries
    @Test
    public void homeTab() {
        View home = tab(launch(), 0);
        // showChat was stored during launch, and the value "1" is what keeps the Q&A entry visible
        // below.
        assertEquals("1", Hawk.get("showChat"));
        assertEquals("首页", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rlTitleBack).getVisibility());
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.fhBanner)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        // Each 4000 ms of looper time moves the banner one page. From page 0 the expected pages
        // are 1, then 2, then 0 again, since three pages wrap around.
        for (int page : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.amlLlLsdyCon).getVisibility());
        assertEquals(LsdyActivity.class.getName(), opened(() -> home.findViewById(R.id.amlLlLsdyCon).performClick()));
        assertEquals(CaseDelegateActivity.class.getName(), opened(() -> home.findViewById(R.id.amlLlAjwtCon).performClick()));
        assertEquals(SealApplyActivity.class.getName(), opened(() -> home.findViewById(R.id.amlLlYysqCon).performClick()));
    }

    // the Q&A entry shows only for the exact string "1": hidden for "0" and when nothing is stored
    @Test
    public void qaEntryOnlyForOne() {
        // No launch here, so showChat holds only what the loop sets.
        login();
        for (String v : new String[]{"0", null}) {
            // null means nothing is stored, so the key is deleted rather than set.
            if (v == null) Hawk.delete("showChat"); else Hawk.put("showChat", v);
            // A new MainActivity is started for each value, so visibility is read from a fresh
            // tab.
            View home = tab(start(MainActivity.class), 0);
            assertEquals(View.GONE, home.findViewById(R.id.amlLlLsdyCon).getVisibility());
        }
    }

    // the grid shows the stand-in's tools; one with web_url opens its page under its title, one without does nothing
    @Test
    public void toolTab() {
        View tools = tab(launch(), 1);
        assertEquals("工具", ((TextView) tools.findViewById(R.id.tvTitle)).getText().toString());
        // The grid fills from the backend after the view appears. text is then called for each of
        // the other three tool names.
        waitUntil(() -> texts().contains("法规查询"));
        for (String t : new String[]{"诉讼费计算", "利息计算", "律师费计算"}) text(t);
        ImageView icon = ((View) text("利息计算").getParent()).findViewById(R.id.tiIvImg);
        // The wait for the icon's bitmap lets Glide finish loading before the click.
        waitUntil(() -> shown(icon) != null);
        while (started() != null) ;
        click("利息计算");
        Intent web = started();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // The URL is built from the local backend's port, which can differ between runs.
        assertEquals("http://127.0.0.1:" + backend.port() + "/tools/2.html", web.getStringExtra("url"));
        WebviewActivity page = start(WebviewActivity.class, web);
        assertEquals("利息计算", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        // This tool has no web_url, so its click must start nothing.
        click("法规查询");
        assertNull(started());
    }

    // user_info loaded and stored, name and round avatar shown; the rows open my info and settings; the update event reloads
    @Test
    public void mineTab() {
        View mine = tab(launch(), 2);
        TextView name = mine.findViewById(R.id.fmTvName);
        // The name shows once user_info returns. company_name in SPUtils shows that the reply was
        // also stored.
        waitUntil(() -> "王明".equals(name.getText().toString()));
        assertEquals("北京正义律师事务所", SPUtils.get(RuntimeEnvironment.getApplication(), "company_name", ""));
        ImageView head = mine.findViewById(R.id.fmIvHead);
        waitUntil(() -> shown(head) != null);
        // The avatar, the name and the info row all lead to the same screen.
        for (int id : new int[]{R.id.fmIvHead, R.id.fmTvName, R.id.fmLlMyInfo})
            assertEquals(MyInfoActivity.class.getName(), opened(() -> mine.findViewById(id).performClick()));
        assertEquals(SettingActivity.class.getName(), opened(() -> mine.findViewById(R.id.fmLlSetting).performClick()));
        // Renaming the user in the backend and then posting UpdateUserInfoSuccessEvent on the
        // default EventBus shows that the tab fetches user_info again rather than reusing stored
        // values.
        backend.table("users").get(0).put("realname", "王明远");
        EventBus.getDefault().post(new UpdateUserInfoSuccessEvent());
        waitUntil(() -> "王明远".equals(name.getText().toString()));
    }

    /** The bitmap Glide put into the view (after the placeholder), or null. */
    static Bitmap shown(ImageView v) {
        Drawable d = v.getDrawable();
        // Glide may wrap the image in a TransitionDrawable that fades from the placeholder in
        // layer 0 to the loaded image in layer 1, so layer 1 is taken. Anything that is not a
        // GlideBitmapDrawable after getCurrent, null included, gives null.
        if (d instanceof TransitionDrawable) d = ((TransitionDrawable) d).getDrawable(1);
        d = d == null ? null : d.getCurrent();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }
}
