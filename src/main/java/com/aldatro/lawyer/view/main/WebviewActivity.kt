package com.aldatro.lawyer.view.main

import android.os.Bundle
import android.webkit.WebViewClient

import com.aldatro.lawyer.R
import com.aldatro.lawyer.base.BaseActivity

import kotlinx.android.synthetic.main.activity_webview.*

/**
 * Shows the page at extra "url" under the title in extra "title".
 */
class WebviewActivity : BaseActivity() {

    override fun initData() {
        tvTitle.text = intent.getStringExtra("title")
        awWebView.settings.javaScriptEnabled = true
        // Links open inside this page instead of a browser.
        awWebView.webViewClient = WebViewClient()
        awWebView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initListener() {
        rlTitleBack.setOnClickListener { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        setStatusBarWhite()
        initData()
        initListener()
    }
}
