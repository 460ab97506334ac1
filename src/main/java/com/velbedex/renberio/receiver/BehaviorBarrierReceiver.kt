/*
 * Handles Huawei Awareness barrier broadcasts. It logs each barrier's label and present status.
 * When the status is TRUE and DeviceStateUtils allows collection for the application instance, it
 * logs that and calls DriveTrackController.onDetection.
 */
package com.velbedex.renberio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.common.LogUploader
import com.huawei.hms.kit.awareness.barrier.BarrierStatus
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.DeviceStateUtils

class BehaviorBarrierReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val status = BarrierStatus.extract(intent)
        val label = status.barrierLabel
        val presentStatus = status.presentStatus
        LogUploader.log("BB onReceive $label $presentStatus")
        // FALSE and UNKNOWN statuses match no branch and do nothing; the application instance is
        // used instead of the nullable context parameter.
        when(presentStatus){
            BarrierStatus.TRUE -> {
                if (DeviceStateUtils.isCollectAllowed(BaseApplication.getInstance())) {
                    LogUploader.forContext(BaseApplication.getInstance()).logMessage("BB 触发收集系统")
                    DriveTrackController.onDetection()
                }
            }
        }
    }
}
