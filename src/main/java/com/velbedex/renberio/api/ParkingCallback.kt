package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.Park
import com.velbedex.renberio.entity.ParkInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Always delivers a list, even after a failure, holding the entries built before it.
 */
class ParkingCallback(private val onResult: (MutableList<Park>) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val list = ArrayList<Park>()
        try {
            val s = response.body().toString()
            Logger.d( "停车场信息：$s")
            val parkInfo = Gson().fromJson(s, ParkInfo::class.java)
            val result = parkInfo.result.parkDistanceList
            result.forEach {
                val dis = it.distance
                val toFloat: Float = dis.toFloat() / 1000
                // One decimal: 2360 becomes "2.4".
                val sValue: String = String.format("%.1f", toFloat)
                val sfs = it.leftNum
                // 0 gives flag 0, 1 to 9 give 1, and 10 or more give 2. Negative counts also give
                // 1.
                val selectorFlag = if (sfs == 0) 0 else if (sfs < 10) 1 else 2
                // These labels must follow the same thresholds as selectorFlag.
                val selectorContent = if (sfs == 0) "车位已满" else if (sfs < 10) "车位紧张" else "车位充足"
                val park = Park(
                    it.name, it.address, sValue, selectorFlag, selectorContent, it.leftNum.toString(), it.price.toString(),
                    it.total.toString(), it.latitude, it.longitude, it.picUrlList, it.priceDesc
                )
                list.add(park)
            }
            if (list.size > 1) {
                // Sorted by Park.distance, nearest first.
                list.sortWith(ParkDistanceComparator())
            }
            onResult(list)
        } catch (e: Exception) {
            onResult(list)
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(ArrayList())
    }
}
