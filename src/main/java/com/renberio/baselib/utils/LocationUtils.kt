/*
 * Reads location switches from LocationManager: isGpsEnabled checks GPS alone, and
 * isLocationEnabled accepts GPS or network.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.location.LocationManager

/**
 * 定位开关状态
 */
object LocationUtils {
    /**
     * Returns the object itself, so LocationUtils.instance.isGpsEnabled and
     * LocationUtils.isGpsEnabled are the same call.
     */
    val instance get() = this

    fun isGpsEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * True when GPS or network location is switched on.
     */
    fun isLocationEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
