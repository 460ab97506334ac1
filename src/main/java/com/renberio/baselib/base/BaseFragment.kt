/*
 * Fragment base: onCreateView inflates getLayoutId() without attaching it, and onViewCreated runs
 * the setup hooks once the root exists, so findView already works inside them. It also owns one
 * loading dialog that is made on first use.
 */
package com.renberio.baselib.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renberio.baselib.utils.LoadingDialogFactory

/**
 * Fragment 基类：加载布局，依次调用 onRootViewReady、initView、initListener、initData。
 */
abstract class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    /**
     * 页面布局
     */
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRootViewReady()
        initView()
        initListener()
        initData()
    }

    /**
     * Runs once the root view exists, before initView.
     */
    open fun onRootViewReady() {
    }

    abstract fun initView()

    open fun initListener() {
    }

    open fun initData() {
    }

    /**
     * Looks a view up in this fragment's root; null before the root exists.
     */
    open fun findView(id: Int): View? {
        // Also null again after the view is destroyed, since Fragment.view is cleared then.
        return view?.findViewById(id)
    }

    /**
     * Drops cached views; nothing is cached here.
     */
    open fun clearViews() {
    }

    open fun showLoading() {
        // Created once, then reused for every later call.
        if (loadingDialog == null) {
            // requireActivity throws when the fragment is not attached, so call this only while it
            // is.
            loadingDialog = LoadingDialogFactory.createLoadingDialog(requireActivity())
        }
        loadingDialog?.show()
    }

    open fun hideLoading() {
        // With no dialog yet, or one already hidden, this does nothing.
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
    }
}
