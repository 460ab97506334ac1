/*
 * Shows the driving statistics screen by placing a new StatisticsFragment into the fLayout
 * container of its layout and closing the activity when the back image is tapped.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.widget.ImageView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.fragment.StatisticsFragment
import com.renberio.baselib.mvvm.base.BaseActivity

/**
 * describe：驾驶统计页
 */
class DriveStatisticsActivity : BaseActivity() {

    override fun initViews() {
        val fragmentManager = supportFragmentManager
        val fTransaction = fragmentManager.beginTransaction()
        // replace removes any fragment already in fLayout before adding the new one, and commit
        // applies the change asynchronously rather than within this call.
        fTransaction.replace(R.id.fLayout, StatisticsFragment())
        fTransaction.commit()
    }

    override fun initData() {
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity_drive_statistice
    }

    override fun useStateView(): Boolean {
        return false
    }
}
