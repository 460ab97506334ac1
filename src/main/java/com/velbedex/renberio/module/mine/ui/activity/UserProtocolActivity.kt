/*
 * Shows the user agreement in a WebView with a progress bar, loaded once at view setup; the back
 * image closes the screen.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView
import kotlinx.android.synthetic.main.mine_activity_user_protocol.*

class UserProtocolActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_protocol
    }

    override fun initView() {
        loadPage()
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
    }

    override fun initListener() {

    }

    // The WebView is configured and bound to the progress bar before loadUrl so the first load is
    // tracked.
    private fun loadPage() {
        webView.initWebView()
        webView.bindProgressBar(progressBar)
        webView.loadUrl("https://api.vendor.example/consent-service/consents/user-agreement/view")
    }
}
