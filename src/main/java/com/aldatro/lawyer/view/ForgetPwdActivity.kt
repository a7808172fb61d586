/*
 * Shows a password-reset screen. It checks the phone number and requests a verification code with
 * code_type "401". Once the server accepts, it runs a 60-second countdown that relabels and
 * disables the code button. It then submits the phone, code and both passwords to forget_pwd and
 * closes on success. A running countdown survives pause and resume through timerEnd. onCreate must
 * run initData before any click, because the success callback calls timer!!.start().
 */
package com.aldatro.lawyer.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPwdActivity : BaseActivity(), View.OnClickListener {


    override fun initData() {
        initTimer()
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(this)
        afpTvGteVerifyCode.setOnClickListener(this)
        afpTvSubmit.setOnClickListener(this)

    }


    // The checks run top to bottom, and the first one that fails shows its toast and returns, so
    // at most one message appears per tap. The equality test uses the raw text, while requestReset
    // sends trimmed values. So "abc " and "abc" are reported as mismatched even though their
    // trimmed forms are equal.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlTitleBack -> finish()
            R.id.afpTvGteVerifyCode -> {
                if (!CommonUtils.isPhoneNumber(afpEtPhone.text.toString())) {
                    showToast("请输入正确的手机号码")
                    return
                }
                requestGetVerifyCode()

            }
            R.id.afpTvSubmit -> {
                if (!CommonUtils.isPhoneNumber(afpEtPhone.text.toString())) {
                    showToast("请输入正确的手机号码")
                    return
                }

                if (isEmpty(afpEtVerifyCode.text.toString())) {
                    showToast("请输入验证码")
                    return
                }

                if (isEmpty(afpEtPwd.text.toString())) {
                    showToast("请输入密码")
                    return
                }

                if (isEmpty(afpEtPwdAgain.text.toString())) {
                    showToast("请输入确认密码")
                    return
                }

                var pwd = afpEtPwd.text.toString()
                var pwdAgain = afpEtPwdAgain.text.toString()

                if (pwd != pwdAgain) {
                    showToast("密码不一致")
                    return
                }

                requestReset()


            }
        }
    }

    // Every field is trimmed before sending. Only the server's success path (_onNext) shows the
    // toast and finishes the activity. The subscription is tagged "forget_pwd" and tied to the
    // activity's lifecycleSubject with ActivityLifeCycleEvent.DESTROY.
    private fun requestReset() {
        val map = MapUtils.createMap()
        map["mobile"] = afpEtPhone.text.toString().trim()
        map["verify_code"] = afpEtVerifyCode.text.toString().trim()
        map["pwd"] = afpEtPwd.text.toString().trim()
        map["pwd_c"] = afpEtPwdAgain.text.toString().trim()

        var observable = Api.getDefault().forget_pwd(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<List<Any?>>(this) {
            override fun _onNext(ls: List<Any?>) {
                showToast("重置成功")
                finish()
            }
        }, "forget_pwd", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }


    // The countdown starts only in _onNext, after the server accepted the request. If the call
    // fails, the button stays enabled for a retry. The button also remains enabled until the first
    // onTick disables it.
    private fun requestGetVerifyCode() {
        val map = MapUtils.createMap()
        map["phone"] = afpEtPhone.text.toString().trim()
        map["code_type"] = "401"
        var observable = Api.getDefault().send_code(map)
        HttpUtil.getInstance()
            .toSubscribe(observable, object : ProgressSubscriber<List<Any?>>(this) {
                override fun _onNext(ls: List<Any?>) {
                    timer!!.start()
                    showToast("验证码已发送")
                }
            }, "send_code", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, false, true)
    }


    // Null until initTimer runs from initData, and set back to null in onDestroy. onResume
    // replaces it with a new instance.
    private var timer: CountDownTimer? = null

    var timeStr: String? = null
    // When the running countdown ends (elapsedRealtime), 0 when none runs.
    private var timerEnd = 0L
    private fun initTimer(millis: Long = 1 * 60 * 1000.toLong()) {

        // The countdown lasts 60000 ms, or what was left of it at a pause, and ticks every 1000 ms.
        // The label uses whole seconds truncated: 45800 ms remaining shows "45s后重试".
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Recorded on every tick, so timerEnd is off by at most one 1000 ms interval.
                // elapsedRealtime is monotonic, so changing the wall clock does not shift the
                // stored end.
                timerEnd = SystemClock.elapsedRealtime() + millisUntilFinished

                timeStr = (millisUntilFinished / 1000).toString() + "s后重试"
                afpTvGteVerifyCode.text = timeStr
                afpTvGteVerifyCode.isEnabled = false

            }


            // Resetting timerEnd to 0 stops onResume from rebuilding the countdown after it has
            // finished. The button's original label and enabled state are then restored.
            override fun onFinish() {
                timerEnd = 0
                afpTvGteVerifyCode.text = getString(R.string.get_verify_tip)
                afpTvGteVerifyCode.isEnabled = true
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops onTick from updating views while the screen is not visible; onResume goes on.
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A countdown stopped at pause goes on with the time left, or finishes if that ran out.
        if (timerEnd > 0) {
            // Example: a tick at pause set timerEnd to now + 30000. Resuming 10000 ms later calls
            // initTimer(20000), and the first tick shows "20s后重试". The old timer was already
            // cancelled in onPause, so only the new one ticks.
            initTimer(timerEnd - SystemClock.elapsedRealtime())
            timer!!.start()
        }
    }


    // initData comes before initListener, so the timer exists before any click can reach
    // requestGetVerifyCode.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_pwd)
        setStatusBarWhite()
        initData()
        initListener()
    }

    // Cancelling removes pending ticks so onTick cannot touch views of a destroyed activity.
    // Nulling the field means a late timer!! call would throw rather than restart the countdown.
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }


}
