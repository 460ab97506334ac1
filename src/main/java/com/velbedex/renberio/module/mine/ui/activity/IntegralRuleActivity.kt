/*
 * Shows the points rules page from a fixed URL in a WebView with a progress bar. The back button
 * closes the screen directly, without stepping through web history.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView

/** 积分规则 */
class IntegralRuleActivity : BaseActivity() {

    override fun initView() {
        loadPage()
    }

    override fun initListener() {
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_integral_rule
    }

    private fun loadPage() {
        findViewById<WebView>(R.id.webView).initWebView()

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // The progress bar is bound before loadUrl, so it tracks the page load from the start.
        findViewById<WebView>(R.id.webView).bindProgressBar(progressBar)
        findViewById<WebView>(R.id.webView).loadUrl("https://api.service.example/static-service/pages/points/rules/")
    }
}
