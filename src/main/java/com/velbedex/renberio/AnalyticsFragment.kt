/*
 * Reports the analytics events exp_count and dau_count through MobclickAgent every time a subclass
 * fragment resumes.
 */
package com.velbedex.renberio

import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.base.BaseFragment

abstract class AnalyticsFragment : BaseFragment() {
    override fun onResume() {
        super.onResume()
        MobclickAgent.onEvent(activity, "exp_count")
        MobclickAgent.onEvent(activity, "dau_count")
    }
}
