/*
 * Shows a fixed privacy protection guide page in a WebView whose load progress drives the progress
 * bar. The back button closes the screen rather than stepping through web history.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView
import kotlinx.android.synthetic.main.mine_activity_private_guide.*

class PrivateGuideActivity : BaseActivity() {

    override fun initView() {
        webView.initWebView()
        webView.bindProgressBar(progressBar)
        webView.loadUrl("https://api.app.example/consent-service/consents/privacy-protection-guide/view")
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
    }

    override fun getLayoutId() = R.layout.mine_activity_private_guide

    override fun initListener() {}
}
