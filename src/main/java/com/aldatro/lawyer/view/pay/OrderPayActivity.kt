/*
 * Lets the user choose WeChat Pay or Alipay for the amount shown on screen, then starts that
 * payment. Tapping confirm reads payType, which the two method rows set, and posts the trimmed
 * total to the matching server endpoint through HttpUtil. For WeChat, the first returned record
 * fills the shared PayReq, which is sent through the IWXAPI registered in onStart. For Alipay, the
 * first record's order string goes to PayTask on a background thread. The raw result returns to
 * the main thread through mHandler, which shows a success or failure toast.
 */
package com.aldatro.lawyer.view.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.AlipayPayModel
import com.aldatro.lawyer.models.PayResult
import com.aldatro.lawyer.models.WeixinPayModel
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class OrderPayActivity : BaseActivity(), View.OnClickListener {
    private lateinit var api: IWXAPI
    /**
     * One listener serves all four views attached in initListener; the two method rows swap the
     * check icons so that exactly one looks selected.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlTitleBack -> {
                finish()
            }
            R.id.aopLlWxCon -> {
                payType = 0
                findViewById<ImageView>(R.id.aopIvWxSelect).setImageResource(R.mipmap.icon_ck_check)
                findViewById<ImageView>(R.id.aopIvAliSelect).setImageResource(R.mipmap.icon_ck_defaut)
            }
            R.id.aopLlAliCon -> {
                payType = 1
                findViewById<ImageView>(R.id.aopIvWxSelect).setImageResource(R.mipmap.icon_ck_defaut)
                findViewById<ImageView>(R.id.aopIvAliSelect).setImageResource(R.mipmap.icon_ck_check)
            }
            R.id.aopTvConfirmPay -> {
                // Any value other than 0 falls through to Alipay.
                if (payType == 0) {
                    requestWxPay()
                } else {
                    requestAliPay()
                }
            }
        }
    }

    private fun requestAliPay() {
        val map = MapUtils.createMap()
        // The amount sent is whatever text the total-price view shows, with surrounding spaces
        // removed, rather than a stored number.
        map.put("pay_amount", findViewById<TextView>(R.id.aopTvTotalPrice).text.toString().trim())
        Api.getDefault().aliPay(map).let {
            HttpUtil.getInstance().toSubscribe(it, object : ProgressSubscriber<List<AlipayPayModel>>(this) {
                override fun _onNext(ls: List<AlipayPayModel>) {
                    // An empty list from the server leaves the screen unchanged and starts no
                    // payment.
                    if (ls.size > 0) {
                        order_no = ls[0].order_no
                        // Alipay's PayTask blocks, so it runs off the main thread and reports back via mHandler
                        val runnable = Runnable {
                            val alipay = PayTask(this@OrderPayActivity)
                            // payV2 runs on the worker thread; its result map travels in msg.obj
                            // so that PayResult can parse it on the main thread.
                            val result = alipay.payV2(ls[0].orderstr, true)
                            val msg = Message()
                            msg.what = SDK_PAY_FLAG
                            msg.obj = result
                            mHandler.sendMessage(msg)
                        }
                        Thread(runnable).start()
                    }
                }
            }, "alipay_pay", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
        }
    }

    /**
     * Order number from the latest server response for either payment type; each new response
     * overwrites it.
     */
    private var order_no: String? = null
    /**
     * 0 selects WeChat Pay and 1 selects Alipay; it starts at 0, so confirming without tapping a
     * row uses WeChat.
     */
    var payType = 0

    private fun requestWxPay() {
        val map = MapUtils.createMap()
        map.put("pay_amount", findViewById<TextView>(R.id.aopTvTotalPrice).text.toString().trim())
        Api.getDefault().wxPay(map).let {
            HttpUtil.getInstance().toSubscribe(it, object : ProgressSubscriber<List<WeixinPayModel>>(this) {
                override fun _onNext(ls: List<WeixinPayModel>) {
                    if (ls.size > 0) {
                        // Each response overwrites every field of the shared request, so nothing
                        // from an earlier attempt carries over; the "" + prefix turns each value
                        // into a String, which gives "null" for a null field.
                        request.appId = "YOUR_WECHAT_APP_ID"
                        request.partnerId = "" + ls[0].partnerid
                        request.prepayId = "" + ls[0].prepayid
                        request.packageValue = "" + ls[0].packageX
                        request.nonceStr = "" + ls[0].noncestr
                        request.timeStamp = "" + ls[0].timestamp
                        request.sign = "" + ls[0].sign
                        order_no = ls[0].order_no
                        Log.d("flag", "_onNext: 正常调起支付")
                        // api is the instance created in onStart, which has already run by the
                        // time the user can tap confirm.
                        api.sendReq(request)
                    }
                }
            }, "weixin_pay", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
        }
    }

    /**
     * Only sets the title; the method icons keep what the layout declares until a row is tapped.
     */
    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).setText("支付订单")
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.aopLlWxCon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.aopLlAliCon).setOnClickListener(this)
        findViewById<TextView>(R.id.aopTvConfirmPay).setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay)
        setStatusBarWhite()
        // Data and listeners are set up after setContentView because findViewById needs the
        // inflated layout.
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        // Each time the activity starts, a new IWXAPI is created and registered, replacing the
        // previous one.
        api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    /**
     * Message code that marks an Alipay result inside mHandler.
     */
    private val SDK_PAY_FLAG = 1
    var request: PayReq = PayReq()

    /**
     * The no-argument Handler constructor binds it to the creating thread's Looper, here the main
     * thread, so results posted from the Alipay worker thread are handled where toasts can be
     * shown.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // The cast assumes msg.obj is the Map<String, String> produced by payV2;
                    // messages with any other code are ignored.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@OrderPayActivity, "支付成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@OrderPayActivity, "支付失败", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> {
                }
            }
        }
    }
}
