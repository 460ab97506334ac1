/*
 * Backs a ViewPager2 with a fixed array of AnalyticsFragment pages. The page count is the array
 * size, and createFragment returns the instance already held at that index instead of building a
 * new one.
 */
package com.velbedex.renberio.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velbedex.renberio.AnalyticsFragment

class FragmentArrayPagerAdapter(
    private val fragments: Array<AnalyticsFragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
):FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount() = fragments.size

}
