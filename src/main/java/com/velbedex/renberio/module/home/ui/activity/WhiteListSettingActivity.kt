/*
 * Shows two tutorial fragments in a ViewPager2 with a tab strip titled from tabTitles, plus a back
 * button that closes the screen. initView fills the fragment list before handing it to the
 * adapter, then binds the tabs to the pager.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.fragment.TutorialFragment
import com.velbedex.renberio.module.mine.adapter.FragmentListPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.base.BaseFragment

class WhiteListSettingActivity : BaseActivity() {

    /**
     * Titles are matched to tabs by position, so their order must follow the fragments added in
     * initFragments, with at least one title per fragment.
     */
    private val tabTitles = arrayOf("应用启动攻略","耗电管理攻略")

    /**
     * Stays empty until initFragments runs, and the adapter reads whatever it holds when built.
     */
    private val fragments = ArrayList<BaseFragment>()



    override fun initListener() {
    }

    override fun initView() {
        // Must run before the adapter is created, or the pager would get an empty list.
        initFragments()
        val viewPager = findViewById<ViewPager2>(R.id.viewPager2)
        viewPager.adapter = FragmentListPagerAdapter(supportFragmentManager, lifecycle, fragments)

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // attach needs the pager to have an adapter already, so this must follow the assignment
        // above; titles come from tabTitles by tab position.
        TabLayoutMediator(tabLayout, findViewById<ViewPager2>(R.id.viewPager2)) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()
    }

    override fun afterInit() {
        // The back image ends the activity.
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity_white_list_setting
    }
    private fun initFragments() {
        // Indices 0 and 1 line up with tab positions 0 and 1, and so with the first and second
        // titles.
        fragments.add(TutorialFragment.newInstance(0)) //应用启动攻略
        fragments.add(TutorialFragment.newInstance(1)) //耗电管理攻略

    }
}
