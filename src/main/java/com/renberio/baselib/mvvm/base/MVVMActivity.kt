/*
 * Extends BaseActivity for data binding. The layout is inflated through DataBindingUtil rather
 * than plain inflation, the ViewModel is bound as a layout variable, and the ViewModel's event
 * LiveData are routed to the base activity's page, dialog and navigation helpers. All of this is
 * wired in initContentView, so it happens at the content view step of BaseActivity.onCreate,
 * before the state view is looked up.
 */
package com.renberio.baselib.mvvm.base

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer

/**
 * MVVM模式Base
 * VB: ViewDataBinding
 */

abstract class MVVMActivity<VB : ViewDataBinding> : BaseActivity() {
    /**
     * The first access, in initContentView, sets the activity content from getLayoutId(), so
     * getLayoutId() must return a real layout id rather than the default -1.
     */
    private val mDataBinding: VB by lazy { DataBindingUtil.setContentView<VB>(this, getLayoutId()) }
    private var variableId: Int = -1
    override fun initContentView() {
        //通过getBindingVariable()取得绑定变量id，将ViewModel绑定到布局
        variableId = getBindingVariable()
        // getViewModel() is called here, in observeViewModel and in onDestroy, so it must return
        // the same instance each time for bindings, observers and release to agree.
        mDataBinding.setVariable(variableId, getViewModel())
        mDataBinding.executePendingBindings()
        // Setting the lifecycle owner lets LiveData referenced in the layout update the views.
        mDataBinding.lifecycleOwner = this
        //开始订阅viewModel
        observeViewModel()
    }

    /**
     * 布局中绑定ViewModel所用的变量id
     */
    abstract fun getBindingVariable(): Int


    /**
     * 页面对应的ViewModel
     */
    abstract fun getViewModel(): BaseViewModel

    /**
     * 重新恢复的处理
     */
    open fun onRetry() {

    }

    private fun observeViewModel() {
        val events = getViewModel().holder
        //显示加载框
        events.showLoading.observe(this, Observer {
            showLoadingDialog()
        })
        //关闭加载框
        events.hideLoading.observe(this, Observer {
            dismissLoadingDialog()
        })
        //显示内容页
        events.showContent.observe(this, Observer {
            showContent()
        })
        //显示加载页
        events.showLoadingPage.observe(this, Observer {
            showLoading()
        })
        //重试
        events.retry.observe(this, Observer {
            onRetry()
        })
        //跳转
        events.startActivityEvent.observe(this, Observer {
            // The event payload is a map keyed by BaseViewModel.ExtraKeys. CLASS must be present,
            // while BUNDLE may be null, in which case no extras are attached.
            val activityClass = it[BaseViewModel.ExtraKeys.CLASS] as Class<*>
            val bundle = it[BaseViewModel.ExtraKeys.BUNDLE] as Bundle?
            navigate(activityClass, bundle)
        })
        events.startActivityWithAnimationEvent.observe(this, Observer {
            val activityClass = it[BaseViewModel.ExtraKeys.CLASS] as Class<*>
            val bundle = it[BaseViewModel.ExtraKeys.BUNDLE] as Bundle?
            navigateWithAnimation(activityClass, bundle)
        })
        //关闭页面
        events.finishPage.observe(this, Observer {
            close()
        })
        //返回
        events.backPressed.observe(this, Observer {
            onBackPressed()

        })
    }

    /**
     * Activity间跳转
     *
     * @param clz   要跳转的Activity
     * @param bundle 要传递的数据
     */
    fun navigate(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, clz)
        bundle?.let { intent.putExtras(it) } //如果是空的就不传递数据
        startActivity(intent)//进行跳转（跳转到某个指定的 Activity）
    }

    /**
     * Activity间跳转（附带过渡动画）
     *
     * @param clz   要跳转的Activity
     * @param bundle 要传递的数据
     */

    fun navigateWithAnimation(clz: Class<*>, bundle: Bundle?) {
        val intent = Intent(this, clz)
        bundle?.let { intent.putExtras(it) } //如果是空的就不传递数据
        // Calling makeSceneTransitionAnimation with no shared elements gives a window transition
        // only.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(this)
        ActivityCompat.startActivity(this, intent, options.toBundle())
    }

    override fun onDestroy() {
        super.onDestroy()
        getViewModel().onRelease()
    }
}
