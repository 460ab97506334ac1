/*
 * Declares a callback that receives a StatisticsFragment once it is ready.
 */
package com.velbedex.renberio.module.home.di.component

import com.velbedex.renberio.module.home.ui.fragment.StatisticsFragment

interface FragmentCallback {
    fun onFragmentReady(statisticsFragment: StatisticsFragment)
}
