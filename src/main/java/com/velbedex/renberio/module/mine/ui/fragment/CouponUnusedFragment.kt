/*
 * Lists unused coupons in an LRecyclerView with load-more and pull-to-refresh both off. initView
 * wraps an UnusedCouponAdapter, bound to the coupons list, in an LRecyclerViewAdapter.
 * initListener adds three identical CouponInfo items to that list and refreshes the wrapper,
 * relying on initView having set the lateinit adapters first. View lookups go through the findView
 * cache, which onDestroyView empties.
 */
package com.velbedex.renberio.module.mine.ui.fragment

import android.view.View
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velbedex.renberio.AnalyticsFragment
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.adapter.UnusedCouponAdapter
import com.velbedex.renberio.module.mine.entity.CouponInfo
import com.renberio.baselib.ext.setupList

/**
 * description: 未使用优惠券 所使用的页面
 */
class CouponUnusedFragment: AnalyticsFragment() {
    /**
     * Shared by reference with couponAdapter; changes show up only after the wrapper is notified.
     */
    private val coupons = ArrayList<CouponInfo>()
    private lateinit var couponAdapter: UnusedCouponAdapter
    private lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    // cache of views looked up by id
    private var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.mine_fragment_coupon_un_used
    override fun initView() {
        couponAdapter = UnusedCouponAdapter(activity!!, coupons)
        lRecyclerViewAdapter = LRecyclerViewAdapter(couponAdapter)
        (findView(R.id.lRecyclerView) as LRecyclerView).setupList(activity!!, lRecyclerViewAdapter, false)
        (findView(R.id.lRecyclerView) as LRecyclerView).setLoadMoreEnabled(false)
        (findView(R.id.lRecyclerView) as LRecyclerView).setPullRefreshEnabled(false)
    }

    override fun initListener() {
        coupons.add(CouponInfo("110", null, "悦行体验金", "2019.09.01-2019.11.24", "满200可用", "限制在悦行新用户使用", "即将过期", 2, null))
        coupons.add(CouponInfo("110", null, "悦行体验金", "2019.09.01-2019.11.24", "满200可用", "限制在悦行新用户使用", "即将过期", 2, null))
        coupons.add(CouponInfo("110", null, "悦行体验金", "2019.09.01-2019.11.24", "满200可用", "限制在悦行新用户使用", "即将过期", 2, null))

        lRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun initData() {

    }

    override fun findView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var found = cache[id]
        if (found == null) {
            // With no fragment view yet, or after it is destroyed, returns null without caching
            // anything.
            val root = view ?: return null
            found = root.findViewById(id)
            // Stores the result even when null, but the null check above makes such ids be
            // searched again.
            cache[id] = found
        }
        return found
    }

    override fun clearViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
