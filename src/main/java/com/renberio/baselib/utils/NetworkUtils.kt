/*
 * Reports whether the device has a usable network connection; any exception during the check
 * yields false.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

//判断网络是否正常

object NetworkUtils {

    fun isNetworkAvailable(context: Context): Boolean {
        try {
            /**
             * 判断网络是否联通
             */
            checkNetwork(context)
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // On API 23 and above, true only when the active network has VALIDATED capability; no
            // active network gives null capabilities and so false. Older levels return true if
            // Wi-Fi is available, otherwise they report mobile availability.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ?: false
            } else {
                val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                // A null NetworkInfo makes !! throw, and the catch turns that into false.
                if (wifi!!.isAvailable) {
                    return true
                }
                val internet = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                internet!!.isAvailable
            }
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * 查询当前网络状态，结果不使用
     */
    private fun checkNetwork(context: Context) {
        // Repeats the same queries and discards the results; its only effect on isNetworkAvailable
        // is that an exception thrown here makes it return false.
        val cm = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
            if (capabilities != null) {
                val isInternetAvailable =
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        } else {
            val wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (!wifi!!.isAvailable) {
                val internet = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                internet!!.isAvailable
            }
        }
    }

}
