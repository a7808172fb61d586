/*
 * Checks low-level rules of the app's networking and utility classes. MapUtils.createMap builds
 * signed request parameters. HttpUtil.toSubscribe sends a login through Retrofit and hands the
 * outcome to a ProgressSubscriber that records the data or the error. A lifecycle PublishSubject
 * can cancel the request. The phone check and the fast-click timer are tested directly with fixed
 * inputs and a clock advanced through the main looper.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldatro.lawyer.models.UserModel;
import com.aldatro.lawyer.retrofit.http.Api;
import com.aldatro.lawyer.retrofit.http.ApiException;
import com.aldatro.lawyer.retrofit.http.HttpUtil;
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber;
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent;
import com.aldatro.lawyer.retrofit.util.MapUtils;
import com.aldatro.lawyer.utils.CommonUtils;
import com.aldatro.lawyer.utils.GetTime;
import com.aldatro.lawyer.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import rx.subjects.PublishSubject;

public class RulesTest extends AppTest {
    static String md5(String s) throws Exception {
        // %032x pads the hex digest to 32 characters, since BigInteger drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    /**
     * Keeps the delivered list and the error so tests can wait on either field.
     */
    static class Sub extends ProgressSubscriber<List<UserModel>> {
        List<UserModel> got;
        Throwable err;

        Sub() { super(RuntimeEnvironment.getApplication()); }

        @Override
        protected void _onNext(List<UserModel> l) { got = l; }

        @Override
        public void onError(Throwable e) { err = e; super.onError(e); }
    }

    static Sub login(String pwd, PublishSubject<ActivityLifeCycleEvent> life) {
        Map<String, String> m = MapUtils.createMap();
        m.put("mobile", "13800138000");
        m.put("pwd", pwd);
        Sub s = new Sub();
        // Each login gets its own subject; sending DESTROY on it before the answer arrives drops
        // the request.
        HttpUtil.getInstance().toSubscribe(Api.getDefault().login(m), s, "", ActivityLifeCycleEvent.DESTROY, life, false, false, false);
        return s;
    }

    // MapUtils: sign is md5(request_time + "lawyer_kj"), version_number sent, token only once stored
    @Test
    public void sign() throws Exception {
        Map<String, String> m = MapUtils.createMap();
        assertEquals(md5(m.get("request_time") + "lawyer_kj"), m.get("sign"));
        assertEquals("1.0.0", m.get("version_number"));
        // The token parameter is added only once a token is stored in SPUtils, as the next lines
        // show.
        assertFalse(m.containsKey("token"));
        SPUtils.put(RuntimeEnvironment.getApplication(), "token", "abc");
        assertEquals("abc", MapUtils.createMap().get("token"));
    }

    // HttpUtil: code 200 hands data and msg to the subscriber; another code fails with ApiException carrying the server's message; the lifecycle event drops a request
    @Test
    public void httpPaths() {
        Sub ok = login("123456", PublishSubject.create());
        waitUntil(() -> ok.got != null);
        assertEquals("登录成功", ok.netMessage);
        // The token the subscriber receives must match the one stored in the backend's users
        // table.
        assertEquals(backend.table("users").get(0).get("token"), ok.got.get(0).getToken());
        Sub bad = login("000000", PublishSubject.create());
        waitUntil(() -> bad.err != null);
        assertTrue(bad.err instanceof ApiException);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        PublishSubject<ActivityLifeCycleEvent> life = PublishSubject.create();
        Sub dropped = login("123456", life);
        life.onNext(ActivityLifeCycleEvent.DESTROY);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(dropped.got);
        // After DESTROY and 2 s of idling, neither data nor error has arrived; the request was
        // dropped silently.
        assertNull(dropped.err);
    }

    // CommonUtils.isPhoneNumber: 11 digits starting 13-19
    @Test
    public void phoneNumbers() {
        for (String p : new String[]{"13800138000", "19912345678", "15000000000"}) assertTrue(p, CommonUtils.isPhoneNumber(p));
        // Rejected: second digit 2, ten digits, twelve digits, a letter, empty, a leading space,
        // and null.
        for (String p : new String[]{"12800138000", "1380013800", "138001380001", "1380013800a", "", " 13800138000", null})
            assertFalse(p, CommonUtils.isPhoneNumber(p));
    }

    // GetTime.isFastDoubleClick: true only for a second call within the interval
    @Test
    public void fastDoubleClick() {
        GetTime t = GetTime.getInstance();
        // An interval of 0 records the time of this click, so the next call measures from here.
        t.isFastDoubleClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Exactly 2000 ms equals the 2000 ms interval and does not count as fast; at 1999 ms it
        // does, and another 2000 ms later it is not fast again.
        assertFalse(t.isFastDoubleClick(2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertTrue(t.isFastDoubleClick(2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(t.isFastDoubleClick(2000));
    }
}
