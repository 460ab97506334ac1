/*
 * Handles Awareness barrier broadcasts by turning the label and present status into text, logging
 * it, and calling DriveTrackController.onDetection on TRUE. Unlike the behavior receiver, it makes
 * no collection-allowed check.
 */
package com.velbedex.renberio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.common.LogUploader
import com.huawei.hms.kit.awareness.barrier.BarrierStatus

class BluetoothBarrierReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val status = BarrierStatus.extract(intent)
        val label = status.barrierLabel
        val presentStatus = status.presentStatus
        // The else branch covers any other status value and leaves out the label.
        val statusText = when (presentStatus) {
            BarrierStatus.TRUE -> {
                "$label status:true"
            }
            BarrierStatus.FALSE -> {
                "$label status:false"
            }
            BarrierStatus.UNKNOWN -> {
                "$label status:unknown"
            }
            else -> {
                "unknown"
            }
        }
        // With a null context, nothing is logged and detection is not triggered.
        if (context != null) {
            LogUploader.forContext(context).logMessage("BR:$statusText")
            if (status.presentStatus == BarrierStatus.TRUE) {
                DriveTrackController.onDetection()
            }
        }
    }
}
