/*
 * Shows a shop page, given by the launching intent's shopUrl extra, in a WebView, lets its
 * JavaScript trigger a WeChat webpage share, and routes appscheme links out of the page. initView
 * loads the page before it creates the IWXAPI, so api is set only once initView returns, and the
 * bridge reads it later when the page calls. Back, from the toolbar or the system, steps through
 * the WebView history before it closes the screen.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velbedex.renberio.R
import com.velbedex.renberio.common.WxShareHelper
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.bindProgressBar
import com.renberio.baselib.ext.initWebView
import kotlinx.android.synthetic.main.mine_activity_integral_shop.*
import org.greenrobot.eventbus.EventBus

class IntegralShopActivity : BaseActivity() {
    /**
     * Read by JsShareBridge and assigned in initView.
     */
    private lateinit var api: IWXAPI

    override fun initView() {
        val shopUrl = intent.getStringExtra("shopUrl")
        loadShopUrl(shopUrl)
        api = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
    }

    override fun afterInit() {
        imgBack.setOnClickListener { goBackOrFinish() }
    }

    private fun loadShopUrl(shopUrl: String) {
        webView.initWebView()
        webView.webViewClient = object : WebViewClient() {
            // Always returning true means the WebView never navigates on its own: web links are
            // reloaded by hand with loadUrl, and app links end this screen.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                // App links leave the shop page; everything else stays in the WebView
                if (url.startsWith("appscheme://")) {
                    // Only this exact string posts the ranking event. Any other appscheme link,
                    // even this one with a query added, goes to the system as an ACTION_VIEW
                    // intent.
                    if (url == "appscheme://app.example/ranking") {
                        EventBus.getDefault().post(IntentEvent(EventType.TANKING))
                    } else {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        startActivity(intent)
                    }
                    finish()
                } else {
                    view.loadUrl(url)
                }
                return true
            }
        }
        webView.bindProgressBar(progressBar)
        // Added before loadUrl so that the page can see shareAction from its first load.
        webView.addJavascriptInterface(JsShareBridge(), "shareAction")
        webView.loadUrl(shopUrl)
    }

    // Exposed to the page's JavaScript as "shareAction"
    inner class JsShareBridge {
        @JavascriptInterface
        fun postMessage(imgUrl: String, link: String, title: String, desc: String) {
            // JavascriptInterface methods run on a WebView background thread, not the main thread.
            WxShareHelper.shareWebpage(api, imgUrl, link, title, desc, 0)
        }
    }

    override fun onBackPressed() {
        goBackOrFinish()
    }

    private fun goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            finish()
        }
    }

    override fun getLayoutId() = R.layout.mine_activity_integral_shop

    override fun initListener() {}
}
