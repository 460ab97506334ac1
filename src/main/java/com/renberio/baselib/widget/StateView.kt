/*
 * Frame that sits over page content and shows at most one of three inflated pages; showView sets
 * each page's visibility and hides the whole frame when none is wanted. wrap and inject put it
 * into an existing layout, and applyConfig routes both retry buttons to onRetryClickListener.
 */
package com.renberio.baselib.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.renberio.baselib.R
import com.renberio.baselib.layout.StatusConfig
import com.renberio.baselib.layout.ViewHolder

/**
 * 页面状态：叠在内容之上的加载页、错误页（带重试）和空页面；showContent 时整体隐藏，露出内容。
 */
class StateView(context: Context) : FrameLayout(context) {

    private val loadingView: View = LayoutInflater.from(context).inflate(R.layout.base_layout_loading, this, false)
    private val errorView: View = LayoutInflater.from(context).inflate(R.layout.base_layout_error, this, false)
    private val emptyView: View = LayoutInflater.from(context).inflate(R.layout.base_layout_empty, this, false)

    /**
     * Runs when a retry button of the error or empty page is clicked.
     */
    var onRetryClickListener: (() -> Unit)? = null

    init {
        addView(loadingView)
        addView(errorView)
        addView(emptyView)
        // Starts hidden, so the content shows until a state is asked for.
        showView(null)
        // The click listener reads onRetryClickListener when clicked, so a listener set after
        // construction, as BaseActivity does, still works.
        applyConfig()
    }

    fun showLoading() {
        showView(loadingView)
    }

    fun hideLoading() {
        // Hides every page, not only the loading one, so an error page shown meanwhile goes too.
        showContent()
    }

    fun showError() {
        showView(errorView)
    }

    /**
     * The error page, whose button retries.
     */
    fun showRetry() {
        showView(errorView)
    }

    fun showEmpty() {
        showView(emptyView)
    }

    fun showContent() {
        showView(null)
    }

    /**
     * Binds the default texts and the retry buttons of the error and empty pages.
     */
    fun applyConfig() {
        val retry = OnClickListener { onRetryClickListener?.invoke() }
        // No texts are set on the builder, so emptyText and errorText are the builder's defaults.
        val config = StatusConfig.StatusConfigBuilder()
            .withEmptyRetryClickListener(retry)
            .withErrorRetryClickListener(retry)
            .build()
        val empty = ViewHolder.create(emptyView)
        empty.setOnClickListener(R.id.base_btn_empty_Retry, config.emptyRetryClickListener)
        empty.setText(R.id.base_tv_empty_info, config.emptyText)
        val error = ViewHolder.create(errorView)
        error.setOnClickListener(R.id.base_btn_error_Retry, config.errorRetryClickListener)
        error.setText(R.id.base_tv_error_info, config.errorText)
    }

    /**
     * Shows one page, or none (null) so the content underneath is visible.
     */
    private fun showView(view: View?) {
        loadingView.visibility = if (view == loadingView) View.VISIBLE else View.GONE
        errorView.visibility = if (view == errorView) View.VISIBLE else View.GONE
        emptyView.visibility = if (view == emptyView) View.VISIBLE else View.GONE
        // Going GONE removes the whole frame from layout and touch, so the content beneath is
        // usable again.
        visibility = if (view == null) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Puts the view into a frame in its parent's slot and lays a StateView over it.
         */
        @JvmStatic
        fun wrap(view: View): StateView {
            // The view must already sit in a ViewGroup; otherwise this cast fails.
            val parent = view.parent as ViewGroup
            // The view's params move to the frame, so the frame is sized and placed as the view
            // was and the view then fills it.
            val layoutParams = view.layoutParams
            val index = parent.indexOfChild(view)
            parent.removeView(view)
            val frame = FrameLayout(view.context)
            // The frame takes the view's slot and id, so siblings placed against it stay put.
            frame.id = view.id
            // Frame and view now carry the same id, and a group matches its own id before
            // searching its children, so findViewById from above returns the frame.
            frame.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            parent.addView(frame, index, layoutParams)
            // The frame is a FrameLayout, so inject adds the StateView straight to it and does not
            // wrap again.
            return inject(frame)
        }

        /**
         * Adds a StateView as the top child of the container, filling it. A container that stacks
         * its children (e.g. a LinearLayout) is wrapped instead, when it has a parent.
         */
        @JvmStatic
        fun inject(container: ViewGroup): StateView {
            // A LinearLayout with no ViewGroup parent falls through and gets the StateView
            // appended after its other children rather than over them.
            if (container !is FrameLayout && container !is RelativeLayout && container.parent is ViewGroup) {
                return wrap(container)
            }
            val stateView = StateView(container.context)
            container.addView(stateView, ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return stateView
        }
    }
}
