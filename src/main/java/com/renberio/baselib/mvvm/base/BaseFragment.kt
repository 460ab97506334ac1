/*
 * Base fragment that inflates a layout and runs setup hooks in a fixed order once the view exists.
 * It turns visibility-hint and resume/pause events into first-visible, visible and invisible
 * callbacks. When enabled, it wraps the view with id content_id in a StateView. It also registers
 * a connectivity receiver on the host activity that switches that StateView between retry and
 * content, and unregisters it in onDestroy. A single loading dialog is created lazily, and
 * findViewById results are cached until the view is destroyed.
 */
package com.renberio.baselib.mvvm.base

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.renberio.baselib.R
import com.renberio.baselib.utils.LoadingDialogFactory
import com.renberio.baselib.utils.NetworkUtils
import com.renberio.baselib.widget.StateView

/**
 * Fragment 基类，提供可见性回调、状态视图、网络状态监听与加载框。
 */
abstract class BaseFragment : Fragment() {

    lateinit var rootView: View

    /**
     * 获取页面内容布局
     * @return LayoutId
     */
    @LayoutRes abstract fun getLayoutId():Int

      /**
       * Assigned in onViewCreated by casting the host activity, so a host that is not a
       * BaseActivity throws ClassCastException there.
       */
      lateinit  var baseActivity: BaseActivity

    private var stateView: StateView? = null

    open fun shouldInitStateView(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutResID = getLayoutId()
        rootView = inflater.inflate(layoutResID, null)
        // Runs right after inflation, before onViewCreated, so baseActivity and the StateView are
        // not yet set.
        onViewInflated()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: preInit runs before baseActivity is set, while initView, initData and
        // initListener all run after the StateView exists.
        preInit()
        baseActivity = getActivity() as BaseActivity
        // 初始化 StateView
        initStateView()

        // 初始化视图
        initView()
        initData()
        initListener()
    }

    private fun initStateView() {

        // The layout must contain a ViewGroup with id content_id or the !! throws; returning false
        // from shouldInitStateView skips both the StateView and the receiver.
        if (shouldInitStateView()) {
            val contentView = rootView.findViewById<ViewGroup>(R.id.content_id)
            stateView = StateView.inject(contentView!!)

            // 注册网络状态广播接收器
            registerNetworkReceiver()
        }
    }

    abstract fun initView()

    /**
     * 数据初始化
     */
    abstract fun initData()

    open fun initListener() {

    }

    /**
     *  处理一些页面加载前的数据获取，初始化工作
     */
    open fun preInit() {
    }


    /**
     * 第一次对用户可见时的回调
     */
    open fun onFirstVisible() {
    }

    open fun onViewInflated() {
    }

    open fun onFirstInvisible() {
    }

    open fun onInvisible() {

    }

    open fun onVisible() {

    }

    override fun onResume() {
        super.onResume()
        resumeHook()
        // The first resume is skipped; later resumes call onVisible only while the visibility hint
        // is true.
        if (isFirstResume) {
            isFirstResume = false
            return
        }
        if (userVisibleHint) {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisibleHint) {
            onInvisible()
        }
    }

    open fun showLoading() {
        if (loadingDialog == null) {
            // Created once and reused; activity!! throws if the fragment is not attached.
            loadingDialog = LoadingDialogFactory.createLoadingDialog(activity!!)
        }
        loadingDialog?.show()
    }

    open fun hideLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The first true hint gives onFirstVisible and later ones onVisible; the first false gives
        // onFirstInvisible and later ones onInvisible. For example true, false, true yields
        // onFirstVisible, onFirstInvisible, onVisible.
        if (isVisibleToUser) {
            if (isFirstLoad) {
                isFirstLoad = false
                onFirstVisible()
            } else {
                onVisible()
            }
        } else {
            if (isFirstInvisible) {
                isFirstInvisible = false
                onFirstInvisible()
            } else {
                onInvisible()
            }
        }
    }

    private fun resumeHook() {
        // 页面恢复时的预留处理
    }

    private var isFirstLoad = true    //是否第一次加载

    private var isFirstInvisible = true //是否第一次不可见

    private var isFirstResume = true

    private var networkReceiver: NetworkReceiver? = null

    private inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs on each connectivity broadcast: no network shows retry, otherwise content;
            // nothing happens if no StateView was injected.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showErrorState()
            } else {
                stateView?.showContent()
            }
        }
    }

     fun showErrorState() {
        stateView?.showRetry()

    }

    override fun onDestroy() {
        super.onDestroy()
        networkReceiver?.let {
            activity?.unregisterReceiver(it)
        }

    }

    // 注册网络状态广播接收器
    private fun registerNetworkReceiver() {
        networkReceiver = NetworkReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        activity?.registerReceiver(networkReceiver, filter)
    }

    private var loadingDialog: Dialog? = null

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * 缓存 findViewById 的结果.
     * @param viewId
     * @return
     */
    open fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(viewId)
        // On a miss it searches the current view; with no view it returns null without caching,
        // and a cached null is searched again next time.
        if (view == null) {
            val fragmentView = getView() ?: return null
            view = fragmentView.findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    /**
     * clear cache view object
     *
     */
    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied with the view so cached lookups never point into a destroyed hierarchy.
        clearViewCache()
    }
}
