/*
 * Receives WeChat payment results: the SDK delivers the callbacks through handleIntent, both on
 * creation and on each new intent. onResp maps the payment response code to a WxPayResultEvent
 * posted on EventBus, then closes the activity. The event code is 1 for success, 3 for a user
 * cancel, and 2 for ERR_COMM or any other code.
 */
package com.aldatro.lawyer.wxapi

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.aldatro.lawyer.R
import com.aldatro.lawyer.event.WxPayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    /**
     * Only pay-type responses are handled, and any other type leaves the activity open.
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {

                EventBus.getDefault().post(
                    WxPayResultEvent(
                        1,
                        "成功"
                    )
                )

            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {

                // ERR_COMM and the unknown codes in the final branch both give code 2, with errStr
                // or an empty string when it is null.
                EventBus.getDefault().post(
                    WxPayResultEvent(
                        2,
                        resp.errStr.orEmpty()
                    )
                )

            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // Code 3 separates a user cancellation from a failure.
                EventBus.getDefault().post(
                    WxPayResultEvent(
                        3,
                        resp.errStr.orEmpty()
                    )
                )
            } else {

                EventBus.getDefault().post(
                    WxPayResultEvent(
                        2,
                        resp.errStr.orEmpty()
                    )
                )

            }
            // finish runs only after a pay response.
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        // api must be set here, because onNewIntent dereferences it with !!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        api!!.handleIntent(this.intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest delivery before it is handled.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }
}
