/*
 * Third guide page; it provides only its layout and adds no view setup or listeners.
 */
package com.velbedex.renberio.guide

import com.velbedex.renberio.AnalyticsFragment
import com.velbedex.renberio.R

class Guide03Fragment : AnalyticsFragment() {

    override fun getLayoutId() = R.layout.fragment_guide_03

    override fun initView() {
    }

    override fun initListener() {
    }
}
