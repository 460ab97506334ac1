/*
 * Binds parking lot rows, colours each row's state label by park state, and opens
 * RouteDetailActivity for a row when its route area is tapped. The start location and address come
 * from setLocation and setStartAddress. Both back lateinit fields, so a tap before they are set
 * throws. The end point is the row's own park.
 */
package com.velbedex.renberio.module.service

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.AbstractParkItemBinding
import com.velbedex.renberio.entity.Park
import com.renberio.baselib.adapter.BaseDataBindingAdapter
import com.renberio.baselib.adapter.DataBindingViewHolder
import org.jetbrains.anko.startActivity

class ParkListAdapter(private val activity: AppCompatActivity, dataList: MutableList<Park>) :
    BaseDataBindingAdapter<AbstractParkItemBinding, Park>(dataList) {
    private lateinit var startAddress : String
    private lateinit var mLocation : LatLng

    fun setStartAddress(startAddress:String) {
        this.startAddress = startAddress
    }

    fun setLocation(location: LatLng) {
        this.mLocation = location
    }

    override fun getBindingVariable(): Int {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.item_park_list
    }

    override fun bindItem(
        holder: DataBindingViewHolder<AbstractParkItemBinding>,
        data: Park,
        position: Int
    ) {
        // State 0 picks gray, 1 picks red, and anything else picks green. This matches
        // ParkDetailActivity, so the list and the detail screen show the same colour.
        val backId = when (data.state) {
            0 -> R.drawable.sp_park_state_gray
            1 -> R.drawable.sp_park_state_red
            else -> R.drawable.sp_park_state_green

        }
        // The background is set unconditionally on every bind, so a recycled row never keeps the
        // previous park's colour.
        holder.findView<TextView>(R.id.tvParkState).setBackgroundResource(backId)

        // The listener is replaced on each bind and captures this bind's data, so a reused row
        // routes to the park it currently shows.
        holder.findView<View>(R.id.llLine).setOnClickListener {
            // The park's Baidu lat and lon are converted for AMap, as on the detail screen, and
            // isPark is always true for these rows.
            val end = CoordinateConverter(activity).from(CoordinateConverter.CoordType.BAIDU).coord(DPoint(data.lat, data.lon)).convert()
            activity.startActivity<RouteDetailActivity>(
                "isPark" to true,
                "start" to mLocation,
                "end" to LatLng(end.latitude, end.longitude),
                "startAddress" to startAddress,
                "endAddress" to data.address
            )
        }
    }

}
