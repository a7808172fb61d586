/*
 * Builds the login screen. onCreate sets the layout and status bar, then calls initData, which is
 * empty, and initListener, which wires the login button, the forgot-password and privacy links,
 * and a row that toggles the agreement checkbox. Pressing login runs three checks in order: the
 * phone text must pass CommonUtils.isPhoneNumber, the password must be non-empty, and the checkbox
 * must be ticked. Only when all three pass does requestLogin send the device fields and the
 * credentials to Api login. A successful response is handed to UserInfoUtils.saveInfo,
 * MainActivity opens and this screen finishes.
 */
package com.aldatro.lawyer.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.ActivityManager
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.models.UserModel
import com.aldatro.lawyer.retrofit.http.Api
import com.aldatro.lawyer.retrofit.http.HttpUtil
import com.aldatro.lawyer.retrofit.http.ProgressSubscriber
import com.aldatro.lawyer.retrofit.util.ActivityLifeCycleEvent
import com.aldatro.lawyer.retrofit.util.MapUtils
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.Constant
import com.aldatro.lawyer.utils.SystemUtils
import com.aldatro.lawyer.utils.UserInfoUtils
import com.aldatro.lawyer.view.main.MainActivity
import com.aldatro.lawyer.view.main.WebviewActivity

/**
 * @description: 登录
 */
class LoginActivity : BaseActivity() {

    override fun initData() {

    }

    override fun initListener() {

        // Each check returns early, so one tap shows at most one toast, for the first rule broken,
        // and never starts a request.
        findViewById<TextView>(R.id.allTvLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var phone = findViewById<EditText>(R.id.allEtPhone)
                if (!CommonUtils.isPhoneNumber(phone.text.toString())) {
                    showToast("请输入正确的手机号码")
                    return
                }

                if (isEmpty(findViewById<EditText>(R.id.allEtPwd).text.toString())) {
                    showToast("请输入密码")
                    return
                }

                if (!findViewById<CheckBox>(R.id.allCkProtocol).isChecked) {
                    showToast("请阅读并选中同意隐私政策")
                    return
                }

                requestLogin()
            }
        })

        findViewById<TextView>(R.id.allTvForgetPwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openActivity(ForgetPwdActivity::class.java)
            }
        })

        // Opens the web view screen on the privacy URL, passing the URL, a title and a type of "0"
        // as string extras.
        findViewById<TextView>(R.id.allTvPrivacy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@LoginActivity, WebviewActivity::class.java)
                intent.putExtra("url", Constant.APP_PRIVACY_URL)
                intent.putExtra("title", "隐私政策")
                intent.putExtra("type", "0")
                startActivity(intent)
            }

        })

        // Tapping anywhere in the surrounding row flips the checkbox, so the agreement can be
        // toggled without hitting the box itself.
        findViewById<RelativeLayout>(R.id.allRlCkCon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.allCkProtocol).isChecked)
                    findViewById<CheckBox>(R.id.allCkProtocol).isChecked = false
                else findViewById<CheckBox>(R.id.allCkProtocol).isChecked = true


            }
        })



    }

    /**
     * Device fields are added first and mobile and pwd after them. Both credentials are trimmed
     * here, while the checks in initListener read the untrimmed text.
     */
    private fun requestLogin() {
        val map = MapUtils.createMap()
        setMapSystemData(map)
        map["mobile"] =   findViewById<EditText>(R.id.allEtPhone).text.toString().trim()
        map["pwd"] = findViewById<EditText>(R.id.allEtPwd).text.toString().trim()
        val observable = Api.getDefault().login(map)
        HttpUtil.getInstance().toSubscribe(observable, object : ProgressSubscriber<MutableList<UserModel>>(this) {

            // Runs only on a successful response. The user list is saved before MainActivity
            // opens, and finish takes the login screen off the back stack.
            override fun _onNext(ls: MutableList<UserModel>) {
                UserInfoUtils.saveInfo(this@LoginActivity, ls)
                openActivity(MainActivity::class.java)
                finish()
            }

        }, "send_code", ActivityLifeCycleEvent.DESTROY, this.lifecycleSubject, false, false, true)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_layout)
        setStatusBarWhite()
        initData()
        initListener()
    }

    /**
     * Copies each device value into the map only when it is non-empty, then returns the same map
     * it was given. requestLogin ignores the return value because it already holds that map.
     */
    private fun setMapSystemData(map: MutableMap<String, String>): Map<String, String> {
        if (!TextUtils.isEmpty(SystemUtils.getSystemVersion())) {
            map.put("system_version", SystemUtils.getSystemVersion())
        }
        if (!TextUtils.isEmpty(SystemUtils.getSystemModel())) {
            map.put("system_model", SystemUtils.getSystemModel())
        }
        if (!TextUtils.isEmpty(SystemUtils.getDeviceBrand())) {
            map.put("device_brand", SystemUtils.getDeviceBrand())
        }
        if (!TextUtils.isEmpty(SystemUtils.getVersionName(this))) {
            map.put("version_name", SystemUtils.getVersionName(this))
        }

        // A number turned into text is never empty, so version_code is always added; for example,
        // a code of 12 is sent as "12".
        if (!TextUtils.isEmpty("" + SystemUtils.getVersionCode(this).toString())) {
            map.put("version_code", "" + SystemUtils.getVersionCode(this).toString())
        }

        return map
    }


    /**
     * The default back handling runs first, and ActivityManager.removeAllActivity is called after
     * it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        ActivityManager.getInstance().removeAllActivity()
    }

}
