/*
 * Shows parking lots near the device's current position and lets the user reorder them by price or
 * distance. initViews wraps one shared list, parks, in ParkListAdapter and an
 * LRecyclerViewAdapter. initData locates the device, hands the point and address to the adapter,
 * then fetches nearby parking and refills that same list in place. afterInit wires the back
 * button, the two sort toggles and item taps, which open ParkDetailActivity with the tapped park,
 * the located point and its address. Because every change mutates parks directly, each change is
 * followed by notifyDataSetChanged so the list redraws.
 */
package com.velbedex.renberio.module.service

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LocationHelper
import com.velbedex.renberio.entity.Park
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import org.jetbrains.anko.startActivity
import java.util.Comparator

class FindParkActivity : BaseActivity() {

    // true while the list is sorted by distance, false while sorted by price
    private var sortByDistance: Boolean = true

    /**
     * Assigned in initViews over parks; like the other lateinit fields, reading it before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter : ParkListAdapter

    private lateinit var lRecyclerAdapter: LRecyclerViewAdapter

    /**
     * Backing data for the list; it is a val, so it is only cleared, refilled or sorted in place,
     * never reassigned.
     */
    private val parks = mutableListOf<Park>()

    private var startAddress: String = ""

    /**
     * Set only when locating succeeds; item taps read it, and taps are only possible once parks
     * was filled in that same success path.
     */
    private lateinit var location: LatLng


    override fun getLayoutId(): Int = R.layout.activity_find_park

    override fun useStateView(): Boolean = false

    override fun initViews() {
        adapter = ParkListAdapter(this, parks)
        lRecyclerAdapter = LRecyclerViewAdapter(adapter)
        val listPark = findViewById<LRecyclerView>(R.id.listPark)
        listPark.setupList(this, lRecyclerAdapter)
    }

    override fun initData() {
        showLoadingDialog()
        // On success the callback gets a result with coordinates and an address; null means
        // locating failed, so the dialog is closed and a retry toast is shown instead.
        LocationHelper.locate(applicationContext) {
            if (it != null) {
                location = LatLng(it.latitude, it.longitude)
                startAddress = it.address
                adapter.setStartAddress(startAddress)
                adapter.setLocation(location)
                // The inner it is the fetched park list, shadowing the location result; it is
                // shown in the order the API returned it, with no sort applied even though
                // sortByDistance starts true.
                RenberioApi.getNearbyParking(location) {
                    parks.clear()
                    parks.addAll(it)
                    adapter.notifyDataSetChanged()
                    lRecyclerAdapter.notifyDataSetChanged()
                    dismissLoadingDialog()
                }
            } else {
                dismissLoadingDialog()
                ToastUtils2.showToast(this, "定位失败，请重试！")
            }
        }
    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.llSortPrice).setOnClickListener {
            // Acts only on a real mode change, so repeated taps on the active button neither
            // restyle nor re-sort.
            if (sortByDistance) {
                sortByDistance = false
                applyPriceSort()
            }
        }
        findViewById<LinearLayout>(R.id.llSortDistance).setOnClickListener {
            if (!sortByDistance) {
                sortByDistance = true
                applyDistanceSort()
            }
        }
        // position indexes parks directly, so the shown order must match parks, which the in-place
        // sorts keep true.
        lRecyclerAdapter.setOnItemClickListener { view, position ->
            startActivity<ParkDetailActivity>("data" to parks[position], "start" to location, "startAddress" to startAddress)
        }


    }

    /**
     * Mirror of applyPriceSort: the distance button is filled with white text and icon, and the
     * price button is outlined in blue. The two methods must stay exact opposites.
     */
    private fun applyDistanceSort() {
        findViewById<LinearLayout>(R.id.llSortPrice).setBackgroundResource(R.drawable.sp_border_blue)
        findViewById<LinearLayout>(R.id.llSortDistance).setBackgroundResource(R.drawable.sp_bg_badge_conner_blue)
        findViewById<TextView>(R.id.tvPrice).setTextColor(resources.getColor(R.color.baseColorBlue))
        findViewById<TextView>(R.id.tvDistance).setTextColor(resources.getColor(R.color.baseColorWhite))
        findViewById<ImageView>(R.id.imgPrice).setImageResource(R.drawable.ic_oil_sore_b)
        findViewById<ImageView>(R.id.imgDistance).setImageResource(R.drawable.ic_oil_sore_w)
        // Sorting zero or one item would change nothing, so it is skipped.
        if (parks.size > 1) {
            // Stable ascending sort: nearest first, and ties keep their current order.
            parks.sortWith(ParkDistanceComparator())
        }
        lRecyclerAdapter.notifyDataSetChanged()
    }

    private fun applyPriceSort() {
        findViewById<LinearLayout>(R.id.llSortPrice).setBackgroundResource(R.drawable.sp_bg_badge_conner_blue)
        findViewById<LinearLayout>(R.id.llSortDistance).setBackgroundResource(R.drawable.sp_border_blue)
        findViewById<TextView>(R.id.tvPrice).setTextColor(resources.getColor(R.color.baseColorWhite))
        findViewById<TextView>(R.id.tvDistance).setTextColor(resources.getColor(R.color.baseColorBlue))
        findViewById<ImageView>(R.id.imgPrice).setImageResource(R.drawable.ic_oil_sore_w)
        findViewById<ImageView>(R.id.imgDistance).setImageResource(R.drawable.ic_oil_sore_b)

        if (parks.size > 1) {
            // Cheapest first; for example, prices 12 and 8.5 end up as 8.5, 12.
            parks.sortWith(ParkPriceComparator())
        }
        lRecyclerAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from the detail screen counts as another view.
        MobclickAgent.onEvent(this, "find_park_pv")
    }


    class ParkPriceComparator : Comparator<Park> {
        override fun compare(o1: Park, o2: Park): Int {
            // Compared as numbers after toFloat, so 9 sorts before 10; compareValues returns
            // negative, zero or positive.
            return compareValues(o1.price.toFloat(), o2.price.toFloat())
        }
    }

    class ParkDistanceComparator : Comparator<Park> {
        override fun compare(o1: Park, o2: Park): Int {
            return compareValues(o1.distance.toFloat(), o2.distance.toFloat())
        }
    }
}
