/*
 * Shows one parking lot's details and starts route planning to it. initViews reads the park and
 * the start location from the intent, converts the park's Baidu coordinates into the end point and
 * fills the views. afterInit wires the back button and the route button. The route button forwards
 * start, end and both addresses to RouteDetailActivity with isPark set, so it relies on initViews
 * having already set the lateinit start and end.
 */
package com.velbedex.renberio.module.service

import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.Park
import com.renberio.baselib.mvvm.base.BaseActivity
import kotlinx.android.synthetic.main.activity_park_detail.*
import org.jetbrains.anko.startActivity

class ParkDetailActivity : BaseActivity() {
    /**
     * The addresses default to empty strings, while start and end are lateinit and are filled only
     * in initViews.
     */
    private var startAddress : String = ""
    private var parkAddress : String = ""
    private lateinit var start : LatLng
    private lateinit var end : LatLng

    override fun getLayoutId(): Int {
        return R.layout.activity_park_detail
    }

    override fun initViews() {
        // Requires the "data" and "start" extras. These lines throw if either is missing or of
        // another type.
        val park = intent.getSerializableExtra("data") as Park
        start = intent.getParcelableExtra("start")
        // The park's coordinates are Baidu-based; convert them for the AMap route
        val converter = CoordinateConverter(this)
        converter.from(CoordinateConverter.CoordType.BAIDU)
        val sourceLatLng = DPoint(park.lat, park.lon)
        converter.coord(sourceLatLng)
        val desLatLng = converter.convert()
        end = LatLng(desLatLng.latitude, desLatLng.longitude)
        startAddress = intent.getStringExtra("startAddress")
        parkAddress = park.address
        bindPark(park)
    }

    override fun initData() {
    }

    private fun bindPark(park:Park) {
        tvTitle.text = park.name
        tvAddress.text = park.address
        tvCountLast.text = park.lastCount
        tvCountTotal.text = park.totalCount
        tvParkPrice.text = "${park.price}元"
        // State 0 picks gray, 1 picks red, and any other value, such as 2 or -1, picks green. This
        // is the same mapping ParkListAdapter uses, so the list and the detail screen agree.
        val backId = when (park.state) {
            0 -> R.drawable.sp_park_state_gray
            1 -> R.drawable.sp_park_state_red
            else -> R.drawable.sp_park_state_green
        }
        tvRule.text = park.priceDesc
        tvParkState.text = park.stateStr
        tvParkState.setBackgroundResource(backId)
        // The loader and images are set before start(), so the banner begins with the park's
        // pictures.
        banner.setImageLoader(GlideImageLoader())
        banner.setImages(park.picUrlList)
        banner.start()
    }

    override fun useStateView(): Boolean {
        return false
    }

    override fun afterInit() {
        imgBack.setOnClickListener {
            finish()
        }

        // Start and end are captured when the button is tapped, after initViews has assigned them.
        btnLine.setOnClickListener {
            startActivity<RouteDetailActivity>(
                "isPark" to true, 
                "start" to start, 
                "end" to end, 
                "startAddress" to startAddress, 
                "endAddress" to parkAddress)
        }
    }
}
