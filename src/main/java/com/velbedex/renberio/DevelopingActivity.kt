/*
 * Shows the static activity_developing layout with no view setup, no data loading and the state
 * view turned off.
 */
package com.velbedex.renberio

import com.renberio.baselib.mvvm.base.BaseActivity

class DevelopingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_developing
    override fun initViews() {}
    override fun initData() {}
    override fun useStateView() = false
}
