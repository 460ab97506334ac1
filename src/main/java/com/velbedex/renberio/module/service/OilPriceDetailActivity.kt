/*
 * Shows one gas station's name, 92 and 95 prices, address and service tags, and opens a route to
 * it. initViews reads the station and the user's start point from the intent, converts the station
 * position for AMap and fills the views. afterInit wires the back button and the route button,
 * which hands start, end and both addresses to RouteDetailActivity.
 */
package com.velbedex.renberio.module.service

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.GasInfo
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.renberio.baselib.mvvm.base.BaseActivity
import org.jetbrains.anko.startActivity

class OilPriceDetailActivity : BaseActivity() {

    private var startAddress: String = ""
    private var endAddress: String = ""

    /**
     * start and end are both set in initViews and are only read later by the route button.
     */
    private lateinit var start: LatLng

    private lateinit var end: LatLng


    override fun getLayoutId(): Int = R.layout.activity_oil_price_detail

    override fun useStateView(): Boolean = false

    override fun initViews() {
        // The "data" and "start" extras are required; a missing or wrongly typed one throws here.
        val info = intent.getSerializableExtra("data") as GasInfo
        start = intent.getParcelableExtra("start")
        // the station coordinates come in Baidu's system and are converted for AMap
        val converter = CoordinateConverter(this)
        converter.from(CoordinateConverter.CoordType.BAIDU)
        // DPoint takes latitude first, then longitude.
        converter.coord(DPoint(info.lat, info.lon))
        // Returns the point in AMap's coordinate system; end is rebuilt from it as a LatLng for
        // the route screen.
        val desLatLng = converter.convert()
        end = LatLng(desLatLng.latitude, desLatLng.longitude)
        // Assigned to a non-null String, so this extra must be present as well.
        startAddress = intent.getStringExtra("startAddress")
        endAddress = info.address
        bindInfo(info)
        setupTags(info)
    }

    override fun initData() {

    }

    override fun afterInit() {
        findViewById<Button>(R.id.btnLine).setOnClickListener {
            startActivity<RouteDetailActivity>("start" to start, "end" to end, "startAddress" to startAddress, "endAddress" to endAddress)
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
    }


    private fun setupTags(info: GasInfo) {
        val layoutManager = FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP)
        findViewById<RecyclerView>(R.id.tagList).layoutManager = layoutManager
        // Tags come from splitting fwlsmc on commas with no trimming: "a,b" gives two tags, and an
        // empty value gives one empty tag.
        val adapter = TagAdapter(this, info.fwlsmc.split(",").toMutableList())
        findViewById<RecyclerView>(R.id.tagList).adapter = adapter
    }

    private fun bindInfo(info: GasInfo) {
        findViewById<TextView>(R.id.tvTitle).text = info.name
        // Both prices share one format template from resources, filled with price92 here and
        // price95 on the next line.
        findViewById<TextView>(R.id.tvPrice92).text = String.format(resources.getString(R.string.str_oil_price_price), info.price92)
        findViewById<TextView>(R.id.tvPrice95).text = String.format(resources.getString(R.string.str_oil_price_price), info.price95)
        findViewById<TextView>(R.id.tvAddress).text = info.address
    }

}
