/*
 * Shows the upload-data layout with no view setup or data loading, and opts out of the base
 * activity's state view.
 */
package com.velbedex.renberio.module.home.ui.activity

import com.velbedex.renberio.R
import com.renberio.baselib.mvvm.base.BaseActivity

class UploadDataActivity: BaseActivity() {
    override fun initViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity_upload_data
    }

    override fun initData() {

    }

    override fun useStateView(): Boolean {
        return false
    }

}
