/*
 * Checks payment under Robolectric. The pay screen records Alipay or WeChat orders on the backend
 * and fills a WeChat PayReq. WXPayEntryActivity maps WeChat responses to WxPayResultEvent codes on
 * the default EventBus. The Alipay result handler reads resultStatus. The test instance subscribes
 * to EventBus and collects events in a list that the WeChat case consumes in order. Intents for
 * WXPayEntryActivity are built by hand from a serialized response plus the message extras the SDK
 * reads.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.aldatro.lawyer.event.WxPayResultEvent;
import com.aldatro.lawyer.view.pay.OrderPayActivity;
import com.aldatro.lawyer.view.pay.PayFailActivity;
import com.aldatro.lawyer.view.pay.PaySuccessActivity;
import com.aldatro.lawyer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OrderPayTest extends AppTest {
    /**
     * Events arrive in posting order; the WeChat case removes them one by one, so an unexpected
     * extra event shifts every later comparison.
     */
    final List<WxPayResultEvent> events = new ArrayList<>();

    @Subscribe
    public void on(WxPayResultEvent e) {
        events.add(e);
    }

    static int icon(Activity a, int id) {
        // Compares icons by the resource id the drawable was created from, since drawables cannot
        // be compared directly.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // method choice, confirm sends the shown amount, Alipay answers unpaid ("支付失败"), WeChat gets the order in its PayReq; success and fail screens
    @Test
    public void payByAlipayAndWechat() {
        login();
        OrderPayActivity a = start(OrderPayActivity.class);
        assertNotNull(text("支付订单"));
        String amount = text("0.01").getText().toString();
        click("支付宝支付");
        assertEquals(R.mipmap.icon_ck_check, icon(a, R.id.aopIvAliSelect));
        assertEquals(R.mipmap.icon_ck_defaut, icon(a, R.id.aopIvWxSelect));
        click("确认支付");
        // Alipay's unpaid answer shows the fail toast, yet the order row still exists with status
        // "0".
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> o = backend.table("orders").get(0);
        assertEquals(Arrays.asList("alipay", amount, "0"), Arrays.asList(o.get("pay_type"), o.get("pay_amount"), o.get("pay_status")));

        click("微信支付");
        assertEquals(R.mipmap.icon_ck_check, icon(a, R.id.aopIvWxSelect));
        assertEquals(R.mipmap.icon_ck_defaut, icon(a, R.id.aopIvAliSelect));
        click("确认支付");
        // The PayReq is filled only after the backend answers, so this waits for prepayId before
        // reading the second order.
        waitUntil(() -> a.getRequest().prepayId != null);
        o = backend.table("orders").get(1);
        assertEquals(Arrays.asList("wx", amount, "0"), Arrays.asList(o.get("pay_type"), o.get("pay_amount"), o.get("pay_status")));
        PayReq r = a.getRequest();
        assertEquals(Arrays.asList("YOUR_WECHAT_APP_ID", "1900000109", "Sign=WXPay"), Arrays.asList(r.appId, r.partnerId, r.packageValue));
        // sign and nonceStr are checked only for length, 32 characters each.
        assertTrue(r.prepayId.startsWith("wx") && r.sign.length() == 32 && r.nonceStr.length() == 32);

        for (Class<? extends Activity> c : Arrays.asList(PaySuccessActivity.class, PayFailActivity.class)) {
            Activity s = start(c);
            assertNotNull(text(c == PaySuccessActivity.class ? "支付成功" : "支付失败"));
            click("返回");
            assertTrue(s.isFinishing());
        }
    }

    static Intent wx(BaseResp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        // content and pkg are shared so the same values go into the message extras and the
        // checksum extra.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg));
    }

    // WeChat's reply maps errCode 0 -> 1 "成功", -2 -> 3, -1 and others -> 2 with errStr (or without), then closes; a non-pay reply posts nothing
    @Test
    public void wechatReplyMapping() {
        EventBus.getDefault().register(this);
        try {
            // Pairs of WeChat errCode and expected event code. -5 is not listed specially and
            // falls into the default 2, like -1.
            int[][] map = {{0, 1}, {-1, 2}, {-2, 3}, {-5, 2}};
            for (int[] m : map) {
                PayResp resp = new PayResp();
                resp.errCode = m[0];
                resp.errStr = "err" + m[0];
                WXPayEntryActivity a = start(WXPayEntryActivity.class, wx(resp));
                assertTrue(a.isFinishing());
                // The event carries "成功" on success and otherwise the response's errStr; the
                // second run below with a null errStr checks only the code.
                assertEquals(new WxPayResultEvent(m[1], m[0] == 0 ? "成功" : "err" + m[0]), events.remove(0));
                resp.errStr = null;
                a = start(WXPayEntryActivity.class, wx(resp));
                assertTrue(a.isFinishing());
                assertEquals(m[1], events.remove(0).getCode());
            }
            // An auth response is not a pay response: no event is posted and the activity stays
            // open.
            WXPayEntryActivity a = start(WXPayEntryActivity.class, wx(new SendAuth.Resp()));
            assertFalse(a.isFinishing());
            assertTrue(events.isEmpty());
        } finally {
            // Unregisters in finally so a failed assertion does not leave this instance subscribed
            // for later cases.
            EventBus.getDefault().unregister(this);
        }
    }

    // only resultStatus "9000" reads as paid; PayTask's unpaid answer and a missing status read as failed
    @Test
    public void alipayResultNeeds9000() throws Exception {
        OrderPayActivity a = start(OrderPayActivity.class);
        // Reads the activity's private mHandler so results can be fed without running the Alipay
        // SDK.
        Handler h = (Handler) LawyerQaTest.field(a, "mHandler");
        String[][] cases = {{"9000", "支付成功"}, {"6001", "支付失败"}, {null, "支付失败"}, {"4000", "支付失败"}};
        for (String[] c : cases) {
            // what=1 with a map payload. A null status becomes an empty map, testing a missing
            // resultStatus key rather than a null value.
            Message m = Message.obtain(h, 1, c[0] == null ? Collections.emptyMap() : Collections.singletonMap("resultStatus", c[0]));
            // Called directly, so the toast is set synchronously before the assertion.
            h.handleMessage(m);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Feeding results to the handler creates no order, because orders are only made by
        // confirming payment.
        assertTrue(backend.table("orders").isEmpty());
    }
}
