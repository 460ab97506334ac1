/*
 * Shows the user's coupons in three swipeable tabs. The fragments list and the tabTitles array are
 * matched by position. FragmentListPagerAdapter supplies the pages to ViewPager2, and
 * TabLayoutMediator labels each tab with the title at the same index.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.adapter.FragmentListPagerAdapter
import com.velbedex.renberio.module.mine.ui.fragment.CouponExpiredFragment
import com.velbedex.renberio.module.mine.ui.fragment.CouponUnusedFragment
import com.velbedex.renberio.module.mine.ui.fragment.CouponUsedFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.base.BaseFragment

class CouponActivity : BaseActivity() {
    //定义Tab标题
    private val tabTitles = arrayOf("未使用(2)", "已使用", "已过期")
    //定义Fragment列表
    private val fragments=ArrayList<BaseFragment>()
    override fun getLayoutId(): Int {
        return R.layout.mine_activity_coupon
    }
    override fun initView() {
        // The order of these adds must match tabTitles, because the mediator labels page n with
        // tabTitles[n].
        fragments.add(CouponUnusedFragment()) //未使用
        fragments.add(CouponUsedFragment()) //已使用
        fragments.add(CouponExpiredFragment()) //已过期

        //设置ViewPager2的Adapter
        findViewById<ViewPager2>(R.id.viewPager2).adapter = FragmentListPagerAdapter(supportFragmentManager, lifecycle,fragments)
        //关联TabLayout与ViewPager2
        TabLayoutMediator(findViewById(R.id.tabLayout),findViewById(R.id.viewPager2)) { tab, position ->
            tab.text=tabTitles[position]
        }.attach()
    }

    override fun initListener() {
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
    }
}
