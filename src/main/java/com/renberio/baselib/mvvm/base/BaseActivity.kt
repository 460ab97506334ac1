/*
 * Base Activity that runs a fixed initialization sequence in onCreate, offers status page and
 * loading dialog helpers, and ties coroutines to its lifecycle. Subclasses plug in through open
 * hooks, which onCreate calls in this order: content view, optional state view and immersion bar,
 * onRestore, setListener, initViews, initView, initData and afterInit. Coroutines launched in this
 * scope run on the main dispatcher under a Job that onCreate creates and onDestroy cancels.
 */
package com.renberio.baselib.mvvm.base

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.renberio.baselib.R
import com.renberio.baselib.utils.LoadingDialogFactory
import com.renberio.baselib.utils.NetworkUtils
import com.renberio.baselib.widget.StateView
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * 界面基类，负责页面初始化、界面逻辑等初始化，获取状态View
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope {
    /**
     * The getter reads job on each access, so launching a coroutine before onCreate assigns job
     * throws UninitializedPropertyAccessException.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private lateinit var job: Job //保留一个能使协程按照生命周期取消的作用域Job，让它动态管理
    private var stateView: StateView? = null
    private var loadingDialog: Dialog? = null
    private var networkReceiver: NetworkReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        initContentView()
        if (useStateView())
            // This runs after initContentView because it looks up R.id.content_id in the layout
            // just set.
            initStateView()
        if (useImmersionBar())
            initImmersionBar()
        onRestore(savedInstanceState)
        setListener()
        initViews()
        initView()
        initData()
        afterInit()
        if (useImmersionBar()) {
            // With the default isLightStatusBar() of false, LIGHT_STATUS_BAR is added so status
            // bar icons draw dark; true leaves that flag out. The assignment runs after afterInit
            // and replaces any visibility flags set earlier.
            window.decorView.systemUiVisibility = if (isLightStatusBar()) (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) else (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    open fun initContentView() {//设置布局
        val layoutId: Int = getLayoutId()
        // The default of -1 from setLayoutId skips inflation, so the subclass sets its own
        // content.
        if (layoutId != -1) {
            val inflate = LayoutInflater.from(this).inflate(layoutId, null) //将布局加载为view对象
            setContentView(inflate)
            // Removes the window's own background drawable, which leaves the layout to paint the
            // whole window.
            window.setBackgroundDrawable(null)
        }
    }

    /**
     * 沉浸式状态栏设置
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.baseColorGray)
                .keyboardEnable(true)
                .init()
    }

    /**
     * 状态页初始化
     */
    private fun initStateView() {
        stateView = StateView.wrap(findViewById<View>(R.id.content_id) as ViewGroup)
    }

    /**
     * 数据加载完成：显示正常界面
     */
    fun showContent() {
        // This method and the other show methods do nothing when useStateView() returned false,
        // since stateView then stays null.
        stateView?.showContent()
    }

    /**
     * 显示错误界面
     */
    fun showError() {
        stateView?.showError()
    }


    /**
     * 请求开始：显示loading界面，直到 showContent 被调用
     */
    fun showLoading() {
        stateView?.showLoading()

    }

    /**
     * 关闭
     */
    fun close() {
        finish()
    }

    /**
     * 显示loading_dialog
     */
    fun showLoadingDialog() {
        // The dialog is created on first use and reused afterwards.
        if (null == loadingDialog) {
            loadingDialog = LoadingDialogFactory.createLoadingDialog(this@BaseActivity)
        }
        loadingDialog?.show()
    }

    /**
     * 取消loading_dialog
     */
    fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                loadingDialog?.dismiss()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Job cancels every coroutine launched in this scope.
        job.cancel()//在这里取消整体
        networkReceiver?.let { unregisterReceiver(it) }
    }

    //TODO ————————————————————————————————————————————————— 设置相关 begin

    /** 解析数据：生命周期范围内仅执行一次，用于进入页面后获取数据 */
    abstract fun initData()

    /**
     * view 初始化设置等
     */
    open fun initViews() = Unit

    /**
     * view 初始化（部分页面用此名），在 initViews 之后调用
     */
    open fun initView() = Unit

    /**
     * 设置布局View
     *
     * @return
     */
    open fun getLayoutId(): Int = setLayoutId()

    /**
     * 设置布局View（部分页面用此名）；-1 表示由页面自己设置内容
     */
    open fun setLayoutId(): Int = -1

    /**
     * 使用状态布局
     *
     * @return 是否开启状态布局，默认开启
     */
    open fun useStateView(): Boolean = true

    /**
     * 在数据设置和View 创建完成后初始化
     */
    open fun afterInit() = Unit

    /**
     * 是否开启沉浸式状态栏，默认开启
     *
     *
     * 如果开启自定义沉浸式，给contentView设置属性
     *
     * `android:fitsSystemWindows="true"`
     * `android:clipToPadding="true"`
     *
     * @return
     */
    open fun useImmersionBar(): Boolean = true

    /**
     * 恢复数据：保存退出原因记录/恢复数据
     *
     * @param saveInstanceState Activity回收重启保存数据的bundle
     */
    open fun onRestore(saveInstanceState: Bundle?) = Unit

    /**
     * 沉浸式状态的状态色设置是否是亮色，默认黑色
     *
     * @return
     */
    open fun isLightStatusBar(): Boolean = false

    /**
     * 初始化view监听
     */
    open fun setListener() = Unit

    protected fun setFullScreen() {//设置全屏显示
        // requestWindowFeature has to be called before content is added to the window, so this
        // must run before initContentView sets the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Lost connectivity switches to the error page; otherwise the state view's config is
            // applied again.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showError()
            } else {
                stateView?.applyConfig()

            }

        }

    }
}
