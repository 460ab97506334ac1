/*
 * Hosts a daily check-in web page and lets that page start a WeChat share. The page URL comes from
 * the launching intent's "checkIn" extra. ShareJsInterface is exposed to page scripts and forwards
 * share requests through the IWXAPI created in initView. Both the on-screen back button and system
 * back step through the web history before closing the screen.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import com.velbedex.renberio.R
import com.velbedex.renberio.common.WxShareHelper
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.config.Config
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView

/** 每日签到 */
class CheckInActivity : BaseActivity() {
    /**
     * The API is created in initView after the page starts loading. It is only read when the page
     * calls postMessage.
     */
    private lateinit var api:IWXAPI

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_check_in
    }

    override fun initView() {
        // Because the value is typed as a non-null String, a missing "checkIn" extra fails here.
        val url: String = intent.getStringExtra("checkIn")
        setupWebView(url)
        api= WXAPIFactory.createWXAPI(this, Config.APP_ID_WECHAT,true)
    }

    override fun initListener() {
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { goBackOrFinish() }
    }

    private fun setupWebView(url: String) {
        findViewById<WebView>(R.id.webView).initWebView()
        findViewById<WebView>(R.id.webView).bindProgressBar(findViewById<ProgressBar>(R.id.progressBar))
        // Page scripts reach this object as window.shareAction. Only methods marked
        // @JavascriptInterface can be called from the page.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(ShareJsInterface(), "shareAction")
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }
    override fun onBackPressed() {
        goBackOrFinish()
    }

    /**
     * For example, after the user follows two links inside the page, it takes three back presses
     * to close the screen.
     */
    private fun goBackOrFinish() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }

    inner class ShareJsInterface() {
        /**
         * WebView calls this from its JavaBridge thread, not the main thread. The four strings go
         * to WxShareHelper unchanged, with a fixed final argument of 0.
         */
        @JavascriptInterface
        fun postMessage(imgUrl:String,link:String,title:String,desc:String){
            WxShareHelper.shareWebpage(api,imgUrl,link,title,desc,0)
        }
    }
}
