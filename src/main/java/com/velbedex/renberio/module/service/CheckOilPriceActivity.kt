/*
 * Gets the device location, loads nearby gas stations for it and lists them by price92 ascending.
 * Two buttons re-sort the same list by price or by distance. gasInfos is the one list shared by
 * the adapter, the sorts and the row click. Every sort therefore happens in place and is followed
 * by notifyDataSetChanged on the wrapping LRecyclerViewAdapter. Tapping a row opens
 * OilPriceDetailActivity with that station and the located start point.
 */
package com.velbedex.renberio.module.service

import com.amap.api.maps.model.LatLng
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LocationHelper
import com.velbedex.renberio.entity.GasInfo
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_check_oil_price.*
import org.jetbrains.anko.startActivity

class CheckOilPriceActivity : BaseActivity() {
    private val adapter by lazy { GasPriceAdapter(this, gasInfos) }
    private val lRecyclerViewAdapter by lazy { LRecyclerViewAdapter(adapter) }
    /**
     * Never replaced, only cleared, refilled and sorted in place, so the adapter built on it
     * always sees the current order.
     */
    private val gasInfos by lazy { arrayListOf<GasInfo>() }
    /**
     * Set in the locate callback before this class adds any station, so a row click finds it
     * initialized.
     */
    private lateinit var location: LatLng
    /**
     * Marks the active sort button; true matches the price order applied when stations first load.
     */
    private var sortByPrice = true
    private var address = ""

    override fun getLayoutId(): Int = R.layout.activity_check_oil_price

    override fun initViews() {
        listOil.setupList(this, lRecyclerViewAdapter)
    }

    override fun initData() {
        showLoadingDialog()
        // Both branches dismiss the loading dialog; only a non-null result leads to the station
        // request.
        LocationHelper.locate(applicationContext) {
            if (it != null) {
                location = LatLng(it.latitude, it.longitude)
                address = it.address
                adapter.setStartAddress(address)
                adapter.setLocation(location)
                RenberioApi.getNearbyGasStations(location) { infos ->
                    gasInfos.clear()
                    gasInfos.addAll(infos)
                    // Lists of zero or one station are left unsorted. sortBy is ascending, so a
                    // price of 3.5 comes before 4.2.
                    if (gasInfos.size > 1) {
                        gasInfos.sortBy { info ->
                            info.price92.toFloat()
                        }
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged()
                    dismissLoadingDialog()
                }
            } else {
                dismissLoadingDialog()
                ToastUtils2.showToast(this, "定位失败，请重试！")
            }
        }
    }

    override fun useStateView(): Boolean = false

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
        llSortPrice.setOnClickListener {
            // A tap on the already active button does nothing; only switching modes restyles and
            // re-sorts.
            if (!sortByPrice) {
                sortByPrice = true
                applyPriceSort()
            }
        }

        llSortDistance.setOnClickListener {
            if (sortByPrice) {
                sortByPrice = false
                applyDistanceSort()
            }
        }
        // The station goes under "data", with the start point and address under "start" and
        // "startAddress".
        lRecyclerViewAdapter.setOnItemClickListener { _, position ->
            startActivity<OilPriceDetailActivity>(
                "data" to gasInfos[position],
                "start" to location,
                "startAddress" to address
            )
        }
    }

    /**
     * 按距离排序
     *
     */
    private fun applyDistanceSort() {
        llSortPrice.setBackgroundResource(R.drawable.sp_border_blue)
        llSortDistance.setBackgroundResource(R.drawable.sp_bg_badge_conner_blue)
        tvPrice.setTextColor(resources.getColor(R.color.baseColorBlue))
        tvDistance.setTextColor(resources.getColor(R.color.baseColorWhite))
        imgPrice.setImageResource(R.drawable.ic_oil_sore_b)
        imgDistance.setImageResource(R.drawable.ic_oil_sore_w)
        // Ascending by distance parsed as a float, so 800 comes before 1200.
        if (gasInfos.size > 1) {
            gasInfos.sortBy {
                it.distance.toFloat()
            }
        }
        lRecyclerViewAdapter.notifyDataSetChanged()
    }

    /**
     * 默认按价格排序
     */
    private fun applyPriceSort() {
        llSortPrice.setBackgroundResource(R.drawable.sp_bg_badge_conner_blue)
        llSortDistance.setBackgroundResource(R.drawable.sp_border_blue)
        tvPrice.setTextColor(resources.getColor(R.color.baseColorWhite))
        tvDistance.setTextColor(resources.getColor(R.color.baseColorBlue))
        imgPrice.setImageResource(R.drawable.ic_oil_sore_w)
        imgDistance.setImageResource(R.drawable.ic_oil_sore_b)
        if (gasInfos.size > 1) {
            gasInfos.sortBy {
                it.price92.toFloat()
            }
        }
        lRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Logs the page-view event on every resume, including a return from the detail screen.
        MobclickAgent.onEvent(this,"find_oil_pv")
    }
}
