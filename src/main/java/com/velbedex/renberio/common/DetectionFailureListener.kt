/*
 * Handles a failed activity-identification request by logging it, clearing
 * activity_detection_enable and telling DriveTrackController that detection is off.
 */
package com.velbedex.renberio.common

import com.fenvatro.apk.record.DriveTrackController
import com.huawei.hmf.tasks.OnFailureListener
import com.renberio.baselib.utils.AppConfigPrefs

internal object DetectionFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        LogUploader.forContext().logMessage("HL-SAD: fail: ${e.message}")
        // While this flag is false, isRecentlyDetected returns false.
        AppConfigPrefs.saveBoolean("activity_detection_enable", false)
        DriveTrackController.onDetectionDisable()
    }
}
