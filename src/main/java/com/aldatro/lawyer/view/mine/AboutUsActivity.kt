/*
 * Shows the about screen with the app version and a privacy-policy link. onCreate sets the layout
 * and the status bar, then initData fills the labels and initListener handles the back and privacy
 * taps.
 */
package com.aldatro.lawyer.view.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity
import com.aldatro.lawyer.utils.Constant
import com.aldatro.lawyer.utils.SystemUtils
import com.aldatro.lawyer.view.main.WebviewActivity

class AboutUsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        setStatusBarTrans()
        initData()
        initListener()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = "关于我们"
        // Puts V in front of the installed version name, so a version name of 2.1 shows as V2.1.
        findViewById<TextView>(R.id.aauTvVersion).text = "V" + SystemUtils.getVersionName(this)
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Back only closes this activity and sets no result.
                finish()
            }
        })
        findViewById<LinearLayout>(R.id.fmLlPrivacy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Opens the privacy URL from Constant in WebviewActivity with type "0", the same
                // extras a tool item sends.
                var intent = Intent(this@AboutUsActivity, WebviewActivity::class.java)
                intent.putExtra("url",Constant.APP_PRIVACY_URL)
                intent.putExtra("title","隐私政策")
                intent.putExtra("type","0")
                startActivity(intent)
            }
        })
    }
}
