/*
 * Settings screen that opens the password-change and about pages, and puts account deletion and
 * logout behind confirm dialogs. All actions go through onClick, whose listeners are wired in
 * initListener after onCreate sets the layout. Logout wipes both local stores but keeps the
 * isfirst flag, closes the managed activities and starts the login screen.
 */
package com.aldatro.lawyer.view.mine

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.ActivityManager
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.utils.CommonUtils
import com.aldatro.lawyer.utils.DialogUtils
import com.aldatro.lawyer.utils.SPUtils
import com.aldatro.lawyer.view.ForgetPwdActivity
import com.aldatro.lawyer.view.LoginActivity
import com.orhanobut.hawk.Hawk

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlTitleBack -> finish()
            R.id.amiLlChangePwd -> openActivity(ForgetPwdActivity::class.java)
            R.id.amiLlAboutUs -> openActivity(AboutUsActivity::class.java)
            R.id.amiLlDelete -> {
                // The deletion confirm sends no request in this code. It shows the base progress
                // dialog, waits 1500 ms via a post on the row, then hides the dialog and shows the
                // pending-review notice through setSuccessNoFinish.
                DialogUtils.getInstance().showTipDialog(this, "确认注销当前账号,将在3-5个工作日完成。", object : DialogUtils.CancelClick {
                    override fun cancel() {
                    }
                }, object : DialogUtils.ConfirmClick {
                    override fun confirm() {
                        showBaseCommonDialog()
                        amiLlDelete.postDelayed({
                            dismissBaseCommonDialog()
                            CommonUtils.setSuccessNoFinish(this@SettingActivity, "提交成功，待审核！")
                        }, 1500)
                    }
                })
            }
            R.id.asExitLogin -> {
                DialogUtils.getInstance().showTipDialog(this, "是否确认退出登录账号", object : DialogUtils.CancelClick {
                    override fun cancel() {
                    }
                }, object : DialogUtils.ConfirmClick {
                    override fun confirm() {
                        // SPUtils.clear and Hawk.deleteAll drop every stored value, so isfirst is
                        // written back to each store afterwards. Those puts must come after the
                        // wipes, or they would be erased.
                        SPUtils.put(this@SettingActivity, "token", "")
                        SPUtils.clear(this@SettingActivity)
                        Hawk.deleteAll()
                        Hawk.put("isfirst", "1")

                        SPUtils.put(this@SettingActivity, "isfirst", "1")
                        // Closes every logged-in screen, so back from login shows none of them.
                        ActivityManager.getInstance().removeAllActivity()
                        startActivity(Intent(this@SettingActivity, LoginActivity::class.java))
                    }
                })
            }
        }
    }

    override fun initData() {
        tvTitle.text = "设置"
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener(this)
        amiLlChangePwd.setOnClickListener(this)
        amiLlAboutUs.setOnClickListener(this)
        asExitLogin.setOnClickListener(this)
        amiLlDelete.setOnClickListener(this)
    }

    // The layout must be set before initData and initListener touch the synthetic view properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        setStatusBarWhite()
        initData()
        initListener()
    }
}
