/*
 * Receives a broadcast, logs that it arrived and stops recording through RecordManager; the
 * context and intent are not read.
 */
package com.velbedex.renberio.mock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvatro.apk.record.manager.RecordManager
import com.velbedex.renberio.track.TrackLogger

/**
 *@Note: 检测模拟结束子类
 */
class DetectionMockBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        TrackLogger.log("DetectionMockBroadcastReceiver","onReceive")
        RecordManager.stopRecording()
    }

}
