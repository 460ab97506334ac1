/*
 * Shows a consent screen whose agree button starts a permission-checked request. applyPermissions
 * then opens MainActivity, stores the "permission" flag as true and closes this screen.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.utils.AppConfigPrefs
import kotlinx.android.synthetic.main.mine_activity_permission.*

class PermissionActivity : BaseActivity() {

    override fun initView() {
    }

    override fun setListener() {
        // Goes through the permission-check wrapper instead of calling applyPermissions directly.
        btnAgree.setOnClickListener { applyPermissionsWithPermissionCheck() }
    }

    fun applyPermissions() {
        startActivity(Intent(this, MainActivity::class.java))
        AppConfigPrefs.instance.saveBoolean("permission",true)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results on to the two-argument
        // onRequestPermissionsResult overload.
        onRequestPermissionsResult(requestCode,grantResults)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_permission
    }

    override fun initListener() {
    }
}
