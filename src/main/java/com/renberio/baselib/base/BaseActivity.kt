/*
 * Activity base that sets the layout and then runs its hooks in a fixed order, so subclasses
 * override hooks rather than onCreate. It also wraps the page content in a StateView on first use
 * and offers an immersive full-screen switch.
 */
package com.renberio.baselib.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.renberio.baselib.widget.StateView

/**
 * 界面基类：设置布局后依次调用 initData(savedInstanceState)、initView、initListener、setListener、
 * initData、afterInit。
 */
abstract class BaseActivity : AppCompatActivity() {

    private var statusView: StateView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initData(savedInstanceState)
        initView()
        initListener()
        setListener()
        // This no-argument initData runs after the listeners are set, well after the Bundle
        // overload, so overriding the wrong one moves the work.
        initData()
        afterInit()
    }

    /**
     * 页面布局
     */
    abstract fun getLayoutId(): Int

    open fun initView() = Unit

    open fun initListener() = Unit

    open fun setListener() = Unit

    open fun initData() = Unit

    /**
     * 需要 onCreate 保存状态的初始化（如地图），在其他初始化之前调用
     */
    open fun initData(savedInstanceState: Bundle?) = Unit

    /**
     * 在 View 与数据初始化完成后调用
     */
    open fun afterInit() = Unit

    /**
     * 错误页的重试按钮被点击
     */
    open fun onRetryClick() = Unit

    /**
     * 状态页：第一次使用时包裹页面内容
     */
    fun getStatusView(): StateView {
        // Wraps the first child of android.R.id.content, which is the layout root set in onCreate,
        // so this needs setContentView to have run; later calls reuse the cached view.
        val view = statusView ?: StateView.wrap((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)).also {
            it.onRetryClickListener = { onRetryClick() }
            statusView = it
        }
        return view
    }

    /**
     * 请求开始时调用：显示页面内容
     */
    fun showContent() {
        getStatusView().showContent()
    }

    /**
     * 显示错误页，重试时回调 onRetryClick
     */
    fun showError() {
        getStatusView().showError()
    }

    /**
     * 全屏：隐藏状态栏和导航栏
     */
    fun hideSystemUi() {
        // The flags are assigned, not added, so earlier system UI flags are cleared; with
        // IMMERSIVE_STICKY a swipe shows the bars only briefly.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
