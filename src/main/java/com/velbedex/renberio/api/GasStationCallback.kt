/*
 * Builds a list of GasInfo from a fuel price response. Gson maps the body to OilResponse, and each
 * station's distance becomes kilometre text with an empty brand replaced by a placeholder. The
 * list is then sorted with GasPriceComparator before it reaches onResult. The callback always gets
 * a list, never null.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.GasInfo
import com.velbedex.renberio.entity.reponse.OilResponse
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class GasStationCallback(private val onResult: (MutableList<GasInfo>) -> Unit): StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val list = ArrayList<GasInfo>()
        try {
            val s = response.body().toString()
            Logger.d( "油价信息：$s")
            val fromJson = Gson().fromJson(s, OilResponse::class.java)
            val result = fromJson.result.data
            result.forEach {
                val dis = it.distance
                // The distance is divided by 1000 and shown with two decimals, so a distance of
                // 1530 gives 1.53 and the text "1.53".
                val km: Float = dis.toFloat() / 1000
                val distanceText: String = String.format("%.2f", km)
                val brand = if (it.brandname == "") "不详" else it.brandname
                val gasInfo = GasInfo(
                    it.name,
                    distanceText, it.price.E93, it.address, brand, it.fwlsmc, it.price.E97, it.lat.toDouble(), it.lon.toDouble()
                )
                list.add(gasInfo)
            }
            // A list of zero or one entries is passed on as it is, without sorting.
            if (list.size > 1) {
                list.sortWith(GasPriceComparator())
            }
            onResult(list)
        } catch (e: Exception) {
            // If parsing fails partway, the stations already converted are still delivered,
            // unsorted.
            onResult(list)
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(ArrayList())
    }
}
