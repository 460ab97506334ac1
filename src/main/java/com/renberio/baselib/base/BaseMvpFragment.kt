/*
 * Base fragment that, once the root view is ready, builds an activity component from the
 * application's component and the host activity, then calls the subclass's initViews. Lookups by
 * view id go through a cache that is created on first use and emptied in onDestroyView, so a
 * recreated view hierarchy is searched afresh.
 */
package com.renberio.baselib.base

import android.app.Activity
import android.view.View
import com.renberio.baselib.injection.component.DaggerActivityComponent
import com.renberio.baselib.di.provider.ActivityHolder
import com.renberio.baselib.refresh.Refreshable

abstract class BaseMvpFragment<T : Refreshable> : BaseFragment() {

    lateinit var presenter: T
    protected lateinit var activityComponent: DaggerActivityComponent

    /**
     * Built before initViews so subclasses can use activityComponent there.
     */
    override fun onRootViewReady() {
        initActivityComponent()
        initViews()
    }


    /**
     * Needs the fragment to be attached and its application to be a BaseApplication, or the casts
     * throw.
     */
    private fun initActivityComponent() {
        activityComponent = DaggerActivityComponent.builder()
            .appComponent((activity?.application as BaseApplication).appComponent)
            .activityModule(ActivityHolder(activity as Activity))
            .build() as DaggerActivityComponent
    }

    private var viewCache: HashMap<Int, View?>? = null
    override fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        // A cached null is treated as a miss, so an id that was not found is searched for again on
        // the next call.
        if (view == null) {
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    abstract fun initViews()
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
