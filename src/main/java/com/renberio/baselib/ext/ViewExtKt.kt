/*
 * Kotlin extensions for common view tasks: list setup, throttled clicks, Glide image loading,
 * empty-field checks, WebView setup with a progress bar, visibility toggles and DSL-configured
 * text watchers. Click throttling keeps its state in two View tags. clickWithTrigger writes the
 * interval tag, and each click then reads and rewrites the last-click-time tag.
 */
package com.renberio.baselib.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.renberio.baselib.R
import com.renberio.baselib.callback2.TextChangeCallbacks
import com.renberio.baselib.utils.ToastUtils2

/**
 * 初始化列表
 */
fun LRecyclerView.setupList(
    context: Context,
    adapter: LRecyclerViewAdapter,
    refreshable: Boolean = false
) {
    layoutManager = LinearLayoutManager(context)
    setAdapter(adapter)
    // A single flag drives both load-more and pull-to-refresh, so they are always switched on or
    // off together.
    setLoadMoreEnabled(refreshable)
    setPullRefreshEnabled(refreshable)
    overScrollMode = View.OVER_SCROLL_NEVER
}

/**
 * 监听T的点击事件且不能快速点击（默认间隔2秒），需要注意，tag属性会被改变
 * @param time 点击事件间隔，默认值2000毫秒
 * @param block 添加在Click中的函数体
 */
fun <T : View> T.clickWithTrigger(
    time: Long = 2000,
    block: (T) -> Unit
) {
    // The interval is stored on the view, so calling this again on the same view replaces both the
    // interval and the listener.
    clickInterval = time
    setOnClickListener {
        // isClickAllowed records the time of every click, including rejected ones, so each rapid
        // tap restarts the wait.
        if (isClickAllowed()) {
            block(it as T)
        }
    }
}

/**
 * get set View中用于记录点击时间的的tag对应的ID：1123460103
 */
private var <T : View> T.clickTime: Long
    get() = if (getTag(1123460103) != null) getTag(1123460103) as Long else -2001
    set(value) {
        setTag(1123460103, value)
    }

/**
 * get set View中用于记录间隔的的tag对应的ID：1123461123 ,默认值为2000（毫秒）
 */
private var <T : View> T.clickInterval: Long
    get() = if (getTag(1123461123) != null) getTag(1123461123) as Long else 2000
    set(value) {
        setTag(1123461123, value)
    }

/**
 * 是否允许点击事件
 */
private fun <T : View> T.isClickAllowed(): Boolean {
    val currentTime = System.currentTimeMillis()
    // Example with the default 2000 ms: on the first click there is no time tag, so now - (-2001)
    // >= 2000 and the click is allowed. A second click 1500 ms later gives 1500 < 2000 and is
    // rejected.
    val isAllow = currentTime - clickTime >= clickInterval
    clickTime = currentTime
    return isAllow
}

/**
 * 灵活处理图片
 */
fun ImageView.loadImage(url: String) {
    // Glide.with(this) ties the request to the view's context, so the load follows that context's
    // lifecycle.
    Glide.with(this).load(url).into(this)
}

fun ImageView.loadImage(url: String, placeholderId: Int) {
    Glide.with(this).load(url).placeholder(placeholderId).into(this)
}

/**
 * 编辑框如为空显示提示语
 */
fun EditText.isEmptyAndToast(msg: String): Boolean {
    // The text is not trimmed, so a field holding only spaces counts as not empty and shows no
    // toast.
    val isEmpty = text.isEmpty()
    if (isEmpty) {
        ToastUtils2.showToast(context, msg)
    }
    return isEmpty
}

/**
 * 初始化WebView
 */
fun WebView.initWebView(): WebView {
    val webSettings: WebSettings = this.settings
    webSettings.javaScriptEnabled = true
    // Wide viewport together with overview mode zooms the page out to fit the screen width.
    webSettings.useWideViewPort = true
    webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
    webSettings.loadWithOverviewMode = true
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.e("网页地址：", this@initWebView.url.toString())
                view.loadUrl(request.url.toString())
            }
            // Returning true tells the WebView the navigation was handled here, so links open only
            // through the loadUrl call above.
            return true
        }
    }
    // Returns the same WebView so that calls can be chained, for example initWebView() followed by
    // loadUrl.
    return this
}

/**
 * 绑定进度条
 */
fun WebView.bindProgressBar(progressBar: ProgressBar) {
    // This replaces any WebChromeClient already set on the view.
    webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // The bar is hidden only at exactly 100. Any other value shows it and sets its
            // progress, so 40 shows the bar at 40.
            if (newProgress == 100) {
                progressBar.setShow(false)
            } else {
                progressBar.setShow(true)
                progressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}

/**
 * View.isShow 或者 View.setShow（）显隐性
 */
fun View.setShow(isShow: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    visibility = if (isShow) View.VISIBLE else View.GONE
}

/**
 * Without this name, Java would see this function and the extension above as the same static
 * setShow(View, boolean).
 */
@JvmName("setShowOf")
fun setShow(view: View, isShow: Boolean) = view.setShow(isShow)

fun View.isShow(): Boolean {
    // INVISIBLE and GONE both count as not shown.
    return visibility == View.VISIBLE
}

/**
 * 获取trim的字符串
 */
fun EditText.getTrimmedText(): String {
    return this.text.toString().trim()
}

/**
 * 加载图片同时回调
 */
fun loadImageWithCallback(
    imageView: ImageView,
    url: String,
    callback: () -> Unit
) {

    Glide.with(imageView).load(url).placeholder(R.drawable.ic_demo_av)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide carry on with its normal failure handling, and the
                // callback is not called when the load fails.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any?,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // The callback runs before the drawable is set on the view. Returning false then
                // lets Glide set the image as usual.
                callback()
                return false
            }
        })
        .into(imageView)
}
/**
 * 绑定输入框回调
 */
fun EditText.setTextChangedListener(
    dsl: TextChangeCallbacks.() -> Unit
) {
    val listeners = TextChangeCallbacks()
    listeners.dsl()
    // This adds a watcher rather than replacing one, so each call stacks another TextWatcher on
    // the field.
    addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            // Receives the field's trimmed text, not the Editable, so " ab " arrives as "ab".
            listeners.afterTextChanged?.invoke(getTrimmedText())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            listeners.beforeTextChanged?.invoke(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            listeners.onTextChanged?.invoke(s, start, before, count)
        }

    })
}
