/*
 * Registers activity-conversion updates and periodic activity-identification updates with the
 * Huawei location service, and tracks whether identification is running. startDetection always
 * requests conversions, and it schedules identification at a time-of-day interval only when no
 * drive track is recording. Both requests deliver to one broadcast PendingIntent. The success and
 * failure listeners set activity_detection_enable, and isRecentlyDetected combines that flag with
 * the saved interval and the last detection time.
 */
package com.velbedex.renberio.common

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.velbedex.renberio.receiver.DetectionBroadcastReceiver
import com.huawei.hms.location.ActivityConversionInfo
import com.huawei.hms.location.ActivityConversionRequest
import com.huawei.hms.location.ActivityIdentification
import com.huawei.hms.location.ActivityIdentificationService
import com.renberio.baselib.utils.AppConfigPrefs
import com.fenvatro.apk.record.DriveTrackController
import java.util.ArrayList
import java.util.Calendar

object ActivityDetectionManager {
    // 开启行为转换监听；没有正在记录的行程时，按当前时段开启行为识别：夜里0点到6点间隔30分钟，白天间隔5分钟
    fun startDetection(context: Context) {
        requestConversionUpdates(context)
        // No identification request is made while a drive track is recording.
        if (!DriveTrackController.hasRecordingTrack()) {
            scheduleDetection(context)
        }
    }

    fun scheduleDetection(context: Context) {
        if (isNightTime()) {
            requestActivityUpdates(context, 30 * 60 * 1000L) // 夜里间隔30分钟
        } else {
            requestActivityUpdates(context, 5 * 60 * 1000L) // 白天间隔5分钟
        }
    }

    /**
     * The window is four times the last requested interval, so with 5 minutes saved, a detection
     * older than 20 minutes returns false. A missing last_detection_time counts as now, and a
     * missing frequency gives a zero window, which makes the result false.
     */
    fun isRecentlyDetected(): Boolean {
        if (!AppConfigPrefs.getBoolean("activity_detection_enable")) return false
        val nowTime = System.currentTimeMillis()
        val periodTime = nowTime - AppConfigPrefs.getLong("last_detection_time", nowTime)
        val window = AppConfigPrefs.getLong("detection_frequency", 0) * 4
        return periodTime < window
    }

    @SuppressLint("MissingPermission")
    fun requestActivityUpdates(context: Context, interval: Long) {
        // The interval is saved before the request, so it is stored even when the request then
        // fails.
        AppConfigPrefs.saveLong("detection_frequency", interval)
        val activityIdentificationService = ActivityIdentification.getService(context)
        LogUploader.forContext().logMessage("HL-SAD: frequency: $interval")
        activityIdentificationService.createActivityIdentificationUpdates(interval, getDetectionPendingIntent(context))
            .addOnSuccessListener(DetectionSuccessListener)
            .addOnFailureListener(DetectionFailureListener)
    }

    /**
     * Both requests build an equal intent with request code 0, so FLAG_UPDATE_CURRENT yields the
     * same PendingIntent and both streams reach DetectionBroadcastReceiver.
     */
    private fun getDetectionPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, DetectionBroadcastReceiver::class.java)
        intent.setAction("com.huawei.hms.location.ACTION_PROCESS_LOCATION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @SuppressLint("MissingPermission")
    private fun requestConversionUpdates(context: Context) {
        val activityIdentificationService: ActivityIdentificationService = ActivityIdentification.getService(context)

        // 默认定义要识别的用户行为并设置其转换类型。
        // 进入
        val enterConversion = ActivityConversionInfo(100, ActivityConversionInfo.ENTER_ACTIVITY_CONVERSION)
        // 离开
        val exitConversion = ActivityConversionInfo(100, ActivityConversionInfo.EXIT_ACTIVITY_CONVERSION)

        val conversions = ArrayList<ActivityConversionInfo>()
        conversions.add(enterConversion)
        conversions.add(exitConversion)

        // 定义活动转换请求。
        val request = ActivityConversionRequest()
        // 设置感兴趣的活动转换信息。它可以添加多个对象。
        request.activityConversions = conversions

        val task = activityIdentificationService.createActivityConversionUpdates(request, getDetectionPendingIntent(context))
        task.addOnSuccessListener(ConversionSuccessListener)
            .addOnFailureListener(ConversionFailureListener)
    }

    private fun isNightTime(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // Hours 0 through 5 count as night, so at 05:59 the interval is 30 minutes and at 06:00 it
        // is 5 minutes.
        return hour >= 0 && hour < 6 // 夜里12点到白天6点之间
    }
}
