/*
 * Reacts to activity-recognition broadcasts from the location service by reading both the
 * identification result and the conversion result from the same intent. It records when a
 * non-empty identification arrives and asks ensureCollecting to start drive tracking.
 * ensureCollecting first checks that location is enabled and otherwise reports the current
 * permission state.
 */
package com.velbedex.renberio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.entity.PermissionInfo
import com.huawei.hms.location.ActivityConversionData
import com.huawei.hms.location.ActivityConversionResponse
import com.huawei.hms.location.ActivityIdentificationResponse
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.LocationUtils

class DetectionBroadcastReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Preference key holding the epoch-millisecond time of the last non-empty identification
         * result. It is written even when the detected activity does not start collection.
         */
        private const val LAST_DETECTION_TIME_KEY: String = "last_detection_time"
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (null != intent) {
            // Other actions are ignored. Identification and conversion results are each handled on
            // their own below, so one broadcast may call ensureCollecting twice.
            if ("com.huawei.hms.location.ACTION_PROCESS_LOCATION" == intent.action) {
                val conversionResponse: ActivityConversionResponse? =
                    ActivityConversionResponse.getDataFromIntent(intent)

                val response = ActivityIdentificationResponse.getDataFromIntent(intent)
                if (null != response) {
                    val activityIdentificationDataList =
                        response.activityIdentificationDatas
                    if (activityIdentificationDataList.isNullOrEmpty()) {
                        LogUploader.forContext(context)
                            .logMessage("HW-DetectionBroadcastReceiver      运动检测值为：null")
                    } else {
                        AppConfigPrefs.saveLong(LAST_DETECTION_TIME_KEY, System.currentTimeMillis())
                        // Only the first entry is used, and any further entries in the list are
                        // ignored.
                        val identificationData = activityIdentificationDataList[0]
                        LogUploader.forContext(context)
                            .logMessage("HW-DetectionBroadcastReceiver      运动检测:type=$identificationData")
                        // Collection starts only for this activity code; any other type is just
                        // logged.
                        if (identificationData.identificationActivity == 100) {
                            ensureCollecting(context)
                        }
                    }
                }

                if (null != conversionResponse) {
                    val transitionActivitiesList: MutableList<ActivityConversionData> =
                        conversionResponse.activityConversionDatas
                    // getOrNull gives null for an empty list, so the log then shows null, but
                    // collection is still requested below.
                    val conversionData: ActivityConversionData? = transitionActivitiesList.getOrNull(0)
                    LogUploader.log("HW-DetectionBroadcastReceiver      状态过渡: $conversionData")
                    // Any conversion response starts collection, whatever transition it reports.
                    ensureCollecting(context)
                }
            }
        }
    }

    /**
     * Starts track collection only when location is enabled. Otherwise it sends permission info
     * built from the application context through RenberioApi and logs that location is
     * unavailable.
     */
    private fun ensureCollecting(context: Context) {
        if (LocationUtils.isLocationEnabled(context)) {
            LogUploader.forContext(context)
                .logMessage("HW-DetectionBroadcastReceiver      开启收集系统")
            DriveTrackController.onDetection()
        } else {
            RenberioApi.updatePermissions(PermissionInfo.get(context.applicationContext))
            LogUploader.forContext()
                .logMessage("HW-DetectionBroadcastReceiver      定位不可用")
        }
    }
}
