/*
 * Turns a parking response into a list of Park items. Gson maps the body to ParkInfo, and each
 * entry's distance becomes kilometre text with one decimal. The number of free spaces picks a
 * state code and a label. The list is then sorted with ParkDistanceComparator. The callback always
 * gets a list, which is empty or partial on failure.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.Park
import com.velbedex.renberio.entity.ParkInfo
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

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
                val km: Float = dis.toFloat() / 1000
                // For example, a distance of 1530 gives 1.53, which is formatted as "1.5".
                val distanceText: String = String.format("%.1f", km)
                val leftNum = it.leftNum
                // 0 gives STATE_FULL, 1 to 9 give STATE_TENSION, and 10 or more give STATE_SUFFICIENT.
                // Negative counts also give STATE_TENSION.
                val state = if (leftNum == 0) Park.STATE_FULL else if (leftNum < 10) Park.STATE_TENSION else Park.STATE_SUFFICIENT
                // These labels must follow the same thresholds as state.
                val stateStr = if (leftNum == 0) "车位已满" else if (leftNum < 10) "车位紧张" else "车位充足"
                val park = Park(
                    it.name, it.address, distanceText, state, stateStr, it.leftNum.toString(), it.price.toString(),
                    it.total.toString(), it.latitude, it.longitude, it.picUrlList, it.priceDesc
                )
                list.add(park)
            }
            if (list.size > 1) {
                // The comparator parses the rounded text back to a float. So 1.52 and 1.48, which
                // both become "1.5", compare as equal.
                list.sortWith(ParkDistanceComparator())
            }
            onResult(list)
        } catch (e: Exception) {
            // If the loop fails partway, the lots already added are still delivered, unsorted.
            onResult(list)
        }
    }

    override fun onError(response: Response<String>?) {
        onResult(ArrayList())
    }
}
