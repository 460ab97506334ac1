package com.velbedex.renberio.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.velbedex.renberio.AnalyticsFragment

class FragmentArrayPagerAdapter(
    fragments: Array<AnalyticsFragment>,
    fm: FragmentManager,
    lifecycle: Lifecycle
):FragmentStateAdapter(fm, lifecycle) {
    private val fragments = fragments
    /**
     * The cast throws at runtime if an element is not a Fragment.
     */
    override fun createFragment(position: Int) = fragments[position] as Fragment

    /**
     * Both branches yield fragments.size, since an empty array has size 0.
     */
    override fun getItemCount() =
        if (fragments.isNotEmpty()) fragments.size else 0

}
