/*
 * Binds gas station rows. When a row's route area is tapped, it opens RouteDetailActivity with the
 * current location and address as the start and the station as the end. The start values are
 * pushed in through setStartAddress and setLocation. Both back lateinit fields, so they must be
 * set before any row is tapped or the click throws.
 */
package com.velbedex.renberio.module.service

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.model.LatLng
import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.GasInfoItemBindingBase
import com.velbedex.renberio.entity.GasInfo
import com.renberio.baselib.adapter.BaseDataBindingAdapter
import com.renberio.baselib.adapter.DataBindingViewHolder
import org.jetbrains.anko.startActivity

class GasPriceAdapter(private val activity: AppCompatActivity, dataList: MutableList<GasInfo>) : BaseDataBindingAdapter<GasInfoItemBindingBase, GasInfo>(dataList) {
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
        return R.layout.item_oil_price_list
    }


    override fun bindItem(holder: DataBindingViewHolder<GasInfoItemBindingBase>, data: GasInfo, position: Int) {
        holder.findView<View>(R.id.llLine).setOnClickListener {
            // The station's lat and lon are treated as Baidu coordinates and converted before
            // becoming the route end. Unlike park rows, no isPark extra is sent here.
            val end = CoordinateConverter(activity).from(CoordinateConverter.CoordType.BAIDU).coord(DPoint(data.lat, data.lon)).convert()
            activity.startActivity<RouteDetailActivity>(
                    "start" to mLocation,
                    "end" to LatLng(end.latitude, end.longitude),
                    "startAddress" to startAddress,
                    "endAddress" to data.address)

        }
    }

}
