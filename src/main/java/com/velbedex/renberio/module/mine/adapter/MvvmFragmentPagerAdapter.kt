/*
 * Backs a ViewPager2 with a list of mvvm BaseFragment pages. The page count is the list size, and
 * createFragment returns the instance already held at that index instead of building a new one.
 */
package com.velbedex.renberio.module.mine.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.renberio.baselib.mvvm.base.BaseFragment

class MvvmFragmentPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    fragmentList:List<BaseFragment>
):FragmentStateAdapter(fm, lifecycle) {
    private val fragments = fragmentList

    override fun createFragment(position: Int): Fragment = fragments[position]

    override fun getItemCount(): Int = fragments.size

}
