/*
 * Power-state checks through PowerManager, fetched anew on each call.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.os.Build
import android.os.PowerManager

/**
 * 设备运行状态
 */
object DeviceUtils {

    /**
     * Background running is allowed when the app is exempt from battery optimisation.
     */
    @JvmStatic
    fun isBackgroundRunEnabled(context: Context): Boolean {
        // Below API 23 there is no battery optimisation to be exempt from, so background running
        // counts as allowed there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * The phone is idle while its screen is off.
     */
    @JvmStatic
    fun isPhoneIdle(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive is false while the screen is off, so idle here means screen off, not that
        // the device is dozing.
        return !pm.isInteractive
    }
}
