/*
 * Turns fixes from the location library into the one GpsData that the recording reads.
 * startLocating starts a client that reports every second. Each report goes through
 * LocationChangeListener to handleLocation, which, for a fix without error, overwrites the fields
 * of lastGpsData in place and passes the km/h speed to the caller's callback. getGpsData hands out
 * that same object, whose time stays 0 until the first good fix; AnalyzeHelper.resumeAdd treats
 * that as no position.
 */
package com.renberio.sdk

import android.content.Context
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.renberio.sdk.entity.GpsData
import com.renberio.baselib.utils.DeviceUtils
import kotlin.math.roundToInt

internal object GpsDataSource {

    private val tag = javaClass.simpleName

    /**
     * One shared object is changed in place, so callers of getGpsData see later updates.
     */
    private val lastGpsData = GpsData.empty()

    /**
     * Connects the library's listener interface to handleLocation and keeps the context for the
     * phone-idle check.
     */
    class LocationChangeListener(
        private val context: Context,
        private val callback: (Float) -> Unit
    ) : AMapLocationListener {
        override fun onLocationChanged(aMapLocation: AMapLocation) {
            handleLocation(aMapLocation, context, callback)
        }
    }

    private fun handleLocation(
        aMapLocation: AMapLocation,
        context: Context,
        callback: (Float) -> Unit
    ) {

        Log.e(tag, aMapLocation.address)

        // A fix with an error code (no permission, no signal, timeout) has no position: the last
        // good data stays, and the callback hears no speed.
        if (aMapLocation.errorCode != 0) {
            callback.invoke(0f)
            return
        }

        lastGpsData.apply {
            lat = aMapLocation.latitude
            lon = aMapLocation.longitude
            bearing = aMapLocation.bearing
            // The time is the phone's clock when the fix is handled, not a time read from the fix,
            // and the analysis turns differences of it into seconds. For the speed below, 13.889
            // m/s times 360 rounds to 5000, and dividing by 100 gives 50.0 km/h.
            time = System.currentTimeMillis()
            // m/s to km/h, rounded to two decimals
            speed = (aMapLocation.speed * 360).roundToInt() / 100f
            // 0 when the phone is idle, otherwise 1.
            phoneUse = if (DeviceUtils.isPhoneIdle(context)) {
                0
            } else {
                1
            }

            altitude = aMapLocation.altitude
        }

        // The callback gets only the rounded speed in km/h.
        callback.invoke(lastGpsData.speed)
    }

    /**
     * Until the first good fix, this object holds the zeros from GpsData.empty.
     */
    fun getGpsData(): GpsData {
        return lastGpsData
    }

    /**
     * 开始定位
     */
    fun startLocating(context: Context, callback: (Float) -> Unit) {
        val client = AMapLocationClient(context)
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // Interval in milliseconds: one fix per second, the same rate as RecordManager sampling.
        option.interval = 1_000
        option.isSensorEnable = false
        option.isLocationCacheEnable = true
        option.isWifiScan = true
        // httpTimeOut is in milliseconds, so the network part of a fix may take up to 10 s.
        option.httpTimeOut = 10_000
        client.setLocationOption(option)
        client.setLocationListener(LocationChangeListener(context, callback))
        client.startLocation()
    }
}
