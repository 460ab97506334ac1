/*
 * Hosts a WebView page whose address, title and options come from intent extras set by start.
 * Navigation is intercepted so each link is reloaded through loadUrl, with the bearer header added
 * only for the opening page's host and only when "withToken" is true. The page's script can call
 * "shareAction" to share a webpage through the WeChat API created in initView. Back walks the
 * WebView history before closing, while the close icon ends the screen at once.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.common.WxShareHelper
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.utils.AppConfigPrefs

class WebActivity : BaseActivity() {
    /**
     * Created in initView before the page loads and used only by ShareBridge when script calls it.
     */
    private lateinit var api: IWXAPI

    override fun getLayoutId(): Int = R.layout.activity_webview

    override fun initView() {
        api = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        // Throws if the screen is started without a "uri" extra; start always supplies one.
        val url = intent.getStringExtra("uri")!!
        loadPage(url)

        // INVISIBLE rather than GONE keeps the icon's space, so the title layout does not shift.
        val showClose = intent.getBooleanExtra("showClose", false)
        if (showClose) {
            findViewById<ImageView>(R.id.imgClose).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.imgClose).visibility = View.INVISIBLE
        }
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            goBackOrFinish()
        }
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
    }

    override fun initListener() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadPage(uri: String) {
        // Script and DOM storage are enabled here, before any load below, so the first page
        // already runs with them.
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true

        findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val uri = request.url.toString()
                // The token goes only to the host of the page the screen was opened with
                view.loadUrl(uri, if (request.url.host == Uri.parse(intent.getStringExtra("uri")).host) getHeaders() else hashMapOf())
                // Returning true stops the WebView's own navigation; the loadUrl above replaces it
                // so each followed link can carry the chosen headers.
                return true
            }
        }
        findViewById<WebView>(R.id.webView).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is shown and updated for every value below 100 and hidden once loading
                // reports 100.
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.progressBar).setShow(false)
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).setShow(true)
                    findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // Registered before the first loadUrl so the initial page can already reach shareAction.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(ShareBridge(), "shareAction")
        findViewById<WebView>(R.id.webView).loadUrl(uri, getHeaders())
    }

    /**
     * Returns an empty map unless "withToken" is true; then the saved "token" preference is sent
     * as a bearer Authorization value.
     */
    private fun getHeaders(): Map<String, String> {
        val map = hashMapOf<String, String>()
        if (intent.getBooleanExtra("withToken", false)) {
            map["Authorization"] = "Bearer ${AppConfigPrefs.getString("token")}"
        }
        return map
    }

    override fun onBackPressed() {
        goBackOrFinish()
    }

    /**
     * Shared by the back icon and the system back key: one step back in page history while any
     * remains, otherwise the screen closes.
     */
    private fun goBackOrFinish() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            finish()
        }
    }

    // Exposed to the page's JavaScript as "shareAction"
    inner class ShareBridge {
        @JavascriptInterface
        fun postMessage(imgUrl: String, link: String, title: String, desc: String) {
            // Passes the four page-supplied strings straight to the share helper together with the
            // fixed final argument.
            WxShareHelper.shareWebpage(api, imgUrl, link, title, desc, 0)
        }
    }

    companion object {
        /**
         * Puts the four extras that initView and getHeaders read; withToken and showClose default
         * to false.
         */
        fun start(
            context: Activity,
            uri: String,
            title: String,
            withToken: Boolean = false,
            showClose: Boolean = false
        ) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("uri", uri)
            intent.putExtra("withToken", withToken)
            intent.putExtra("showClose", showClose)
            context.startActivity(intent)
        }
    }
}
