/*
 * Shows the frequently asked questions as a remote web page inside a WebView, with a back button
 * that closes the screen. The page is set up and loaded while the view is built, and the back
 * handler is attached afterwards.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView
import kotlinx.android.synthetic.main.mine_activity_question.*

/**
 * 常见问题界面
 */
class QuestionActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.mine_activity_question

    override fun initView() {
        loadPage()
    }

    override fun afterInit() {
        imgBack.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
    }

    /**
     * 初始化网页并加载常见问题页面
     */
    private fun loadPage() {
        // The WebView is set up and bound to the progress bar before loadUrl, so the page load
        // starts on a prepared view.
        webView.initWebView()
        webView.bindProgressBar(progressBar)
        webView.loadUrl("https://api.app-service.example/consent-service/consents/frequently-asked-questions/view")
    }
}
