/*
 * Logs every broadcast it receives. For the HMS location action, when a LocationResult is
 * attached, it also logs the last location's longitude; nothing else is done with the result.
 */
package com.velbedex.renberio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.huawei.hms.location.LocationResult

class LocationBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * 位置自定义动作，注意请尽量使用唯一识别的动作，避免与其他应用接收的动作冲突。
         */
        private const val LOCATION_ACTION = "com.huawei.hms.location.ACTION_PROCESS_LOCATION"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.e("Location", "onReceive")
        // Broadcasts with any other action stop after the first log line.
        if (LOCATION_ACTION == intent.action) {
            //捕获监听后台发来的动作数据
            if (LocationResult.hasResult(intent)) {//判断intent是否包含LocationResult。
                val result = LocationResult.extractResult(intent)
                val location = result.getLastLocation()
                Log.e("Location", "${location.longitude}")
            }
        }
    }
}
