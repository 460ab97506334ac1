/*
 * Answers whether trips may be collected. Location must be on and fine location granted, checked
 * in that order, so the permission lookup is skipped when location is off.
 */
package com.renberio.baselib.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 是否具备采集行程的条件
 */
object DeviceStateUtils {

    /**
     * Collection needs location switched on and the fine location permission.
     */
    fun isCollectAllowed(context: Context): Boolean {
        return LocationUtils.isLocationEnabled(context) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
