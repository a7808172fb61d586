/*
 * Shows the payment-failed screen with its title and a back button that closes it.
 */
package com.aldatro.lawyer.view.pay

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity

class PayFailActivity : BaseActivity() {
    /**
     * Here initData wires up the back button and initListener sets the title; both need the layout
     * that onCreate sets first.
     */
    override fun initData() {
        findViewById<RelativeLayout>(R.id.rlTitleBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvTitle).text = "支付失败"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_fail)
        setStatusBarWhite()
        initData()
        initListener()
    }
}
