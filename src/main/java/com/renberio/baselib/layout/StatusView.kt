/*
 * Overlays loading, empty and error pages on a wrapped content view and switches which one is
 * visible. The companion wrap moves the target view into a new StatusView at the same slot and
 * records it as the content view. The show methods map a layout id to a child view, and showView
 * hides the current view before revealing the new one. applyConfig pushes texts and retry
 * listeners from config onto the empty and error pages.
 */
package com.renberio.baselib.layout

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renberio.baselib.R

/**
 *页面状态
 */
class StatusView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context) {
    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private lateinit var contentView: View
    /**
     * The init block reads these ids to inflate the three pages, so changing them later only
     * affects the matching in switchTo and bindLayout, not which views were inflated.
     */
    var loadingLayoutId = R.layout.base_layout_loading
    var emptyLayoutId = R.layout.base_layout_empty
    var errorLayoutId = R.layout.base_layout_error

    private val loadingView: View
    private val errorView: View
    private val emptyView: View
    /**
     * Only setContentView sets this, and only wrap calls setContentView, so a show method on an
     * instance not created by wrap throws UninitializedPropertyAccessException.
     */
    private lateinit var currentView: View
    private val views = SparseArray<View>()
    lateinit var config: StatusConfig

    init {
        loadingView = LayoutInflater.from(context).inflate(loadingLayoutId, null)
        loadingView.visibility = GONE
        emptyView = LayoutInflater.from(context).inflate(emptyLayoutId, null)
        emptyView.visibility = GONE
        errorView = LayoutInflater.from(context).inflate(errorLayoutId, null)
        errorView.visibility = GONE
        // The pages are added before the content view, which wrap adds last, so the content draws
        // on top of them.
        addView(loadingView)
        addView(errorView)
        addView(emptyView)
    }

    private fun setContentView(contentView: View) {
        currentView = contentView
        this.contentView = contentView
    }

    fun showLoading() {
        switchTo(loadingLayoutId)
    }

    fun showError() {
        switchTo(errorLayoutId)
    }


    fun showContent() {
        showView(contentView)
    }

    /**
     * An id that matches none of the three layout ids falls back to the content view.
     */
    private fun switchTo(layoutId: Int) {
        var view: View? = null
        when (layoutId) {
            loadingLayoutId ->
                view = loadingView
            errorLayoutId ->
                view = errorView

            emptyLayoutId ->
                view = emptyView
            else ->
                view = contentView
        }

        showView(view)
    }

    private fun showView(view: View) {
        // Returning early when the target is already current keeps the target from being hidden
        // right before it is shown.
        if (view == currentView) {
            return
        }
        currentView.visibility = View.GONE
        view.visibility = View.VISIBLE
        currentView = view
    }

    private fun bindLayout(layoutId: Int, holder: ViewHolder) {
        when (layoutId) {
            loadingLayoutId -> {

            }
            emptyLayoutId -> {
                holder.setOnClickListener(R.id.base_btn_empty_Retry, config.emptyRetryClickListener)
                holder.setText(R.id.base_tv_empty_info, config.emptyText)
            }
            errorLayoutId -> {
                holder.setOnClickListener(R.id.base_btn_error_Retry, config.errorRetryClickListener)
                holder.setText(R.id.base_tv_error_info, config.errorText)
            }
        }
    }


    /**
     * config is lateinit and must be assigned before this call. Each call wraps a page in a fresh
     * ViewHolder, and the loading page gets no bindings.
     */
    fun applyConfig() {//动态配置页面状态
        if (config != null) {
            bindLayout(loadingLayoutId, ViewHolder.create(loadingView))
            bindLayout(emptyLayoutId, ViewHolder.create(emptyView))
            bindLayout(errorLayoutId, ViewHolder.create(errorView))
        }
    }

    companion object {
        /**
         * 用StatusView包裹view，并放回原父布局中的位置
         *
         * @param view 待包裹的View
         * @return 包裹后的StatusView
         */
        private fun wrap(view: View): StatusView {
            // The cast requires the view to be attached to a ViewGroup parent. The index and
            // layoutParams are captured before removal so the wrapper takes the view's exact slot.
            val parent = view.parent as ViewGroup
            val layoutParams = view.layoutParams
            val index = parent.indexOfChild(view)
            parent.removeView(view)
            val stateView = StatusView(view.context)
            stateView.addView(view)
            stateView.setContentView(view)
            parent.addView(stateView, index, layoutParams)
            return stateView
        }

        fun wrapActivity(activity: Activity): StatusView? {
            // Wraps the first child of the window content frame, which is the root view passed to
            // setContentView.
            val groupView = activity.findViewById<View>(android.R.id.content) as ViewGroup
            return wrap(groupView.getChildAt(0))
        }
    }
}
