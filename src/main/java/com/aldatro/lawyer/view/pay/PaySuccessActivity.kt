/*
 * Shows the payment-success screen with its title and a back button, and also offers two public
 * methods that start a payment. requestAlipay passes an order string to PayTask on a background
 * thread and reports the outcome as a toast through mHandler, the same flow OrderPayActivity uses.
 * requestWxPay copies a WeixinPayModel into the shared PayReq and sends it through the IWXAPI that
 * onStart registers.
 */
package com.aldatro.lawyer.view.pay

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.PayResult
import com.aldatro.lawyer.models.WeixinPayModel
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PaySuccessActivity : BaseActivity() {

    private val SDK_PAY_FLAG = 1

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "支付成功"
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_success)
        setStatusBarWhite()
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        api = WXAPIFactory.createWXAPI(this, null)
        api.registerApp("YOUR_WECHAT_APP_ID")
    }

    private lateinit var api: IWXAPI
    /**
     * Last order number given to either pay method.
     */
    private var mOrderNo: String? = null

    /**
     * orderNo goes straight to payV2 as the order string and is also kept in mOrderNo.
     */
    fun requestAlipay(orderNo: String) {
        mOrderNo = orderNo
        // Alipay's PayTask blocks, so it runs off the main thread and reports back via mHandler
        val runnable = Runnable {
            // Inside the lambda, this refers to the activity, which PayTask takes as its context.
            val alipay = PayTask(this)
            val result = alipay.payV2(orderNo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        Thread(runnable).start()
    }

    var request: PayReq = PayReq()

    /**
     * Must be called after onStart, because api is lateinit and is assigned only there.
     */
    fun requestWxPay(model: WeixinPayModel) {
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = "" + model.partnerid
        request.prepayId = "" + model.prepayid
        request.packageValue = "" + model.packageX
        request.nonceStr = "" + model.noncestr
        request.timeStamp = "" + model.timestamp
        request.sign = "" + model.sign
        mOrderNo = model.order_no
        Log.d("flag", "_onNext: 正常调起支付")
        api.sendReq(request)
    }

    /**
     * Bound to the main-thread Looper, so the Alipay result from the worker thread is handled
     * where toasts can be shown; only SDK_PAY_FLAG messages are acted on.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(this@PaySuccessActivity, "支付成功", Toast.LENGTH_SHORT)
                                .show()
                    } else {
                        Toast.makeText(this@PaySuccessActivity, "支付失败", Toast.LENGTH_SHORT)
                                .show()
                    }
                }
                else -> {
                }
            }
        }
    }

}
