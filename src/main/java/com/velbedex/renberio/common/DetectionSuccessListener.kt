/*
 * Marks activity identification as enabled once the request succeeds, which isRecentlyDetected
 * requires before it compares detection times.
 */
package com.velbedex.renberio.common

import com.huawei.hmf.tasks.OnSuccessListener
import com.renberio.baselib.utils.AppConfigPrefs

internal object DetectionSuccessListener : OnSuccessListener<Void?> {
    override fun onSuccess(results: Void?) {
        LogUploader.forContext().logMessage("HL-SAD: success")
        AppConfigPrefs.saveBoolean("activity_detection_enable", true)
    }
}
