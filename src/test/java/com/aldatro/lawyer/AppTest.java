package com.aldatro.lawyer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Base of the tests: one backend stand-in for the test JVM, reseeded before each test, the app
 * pointed at it, and helpers that act on the screen as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer backend;

    @Before
    public void startBackend() {
        if (backend == null) backend = BackendServer.start(0);
        // each Robolectric sandbox has its own server; the app follows the setting of the running test
        System.setProperty("lawyer.base_url", "http://127.0.0.1:" + backend.port() + "/api/");
        backend.reset();
    }

    /** Logs the seed lawyer in through the login screen, as a user does; the user is then stored. */
    public static void login() {
        Activity login = start(com.aldatro.lawyer.view.LoginActivity.class);
        ((TextView) login.findViewById(R.id.allEtPhone)).setText("13800138000");
        ((TextView) login.findViewById(R.id.allEtPwd)).setText("123456");
        login.findViewById(R.id.allRlCkCon).performClick();
        login.findViewById(R.id.allTvLogin).performClick();
        waitUntil(login::isFinishing);
        started();
    }

    /** Runs the main looper until the condition holds; replies arrive on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app asked the system to start, or null. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The root views of every window shown, the newest last. */
    public static List<View> windows() {
        return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
    }

    /** The visible texts of all windows, in order. */
    public static List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out, null);
        return out;
    }

    /** The shown view whose text is the given one, searching the newest window first. */
    public static TextView text(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<TextView> found = new ArrayList<>();
            collect(roots.get(i), null, found);
            for (TextView v : found) if (text.equals(v.getText().toString())) return v;
        }
        throw new AssertionError("no view shows \"" + text + "\" in " + texts());
    }

    /** Taps the shown view with that text (or its nearest clickable parent) and lets the app run. */
    public static void click(String text) {
        View v = text(text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<String> texts, List<TextView> views) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (texts != null) texts.add(((TextView) v).getText().toString());
            if (views != null) views.add((TextView) v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, views);
    }
}
