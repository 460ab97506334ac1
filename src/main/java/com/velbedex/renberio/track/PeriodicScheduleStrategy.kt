/*
 * resetDetectionWork cancels the unique works "detection" and "detection_low", using
 * AppContextHolder's context. DetectWorker records the "source_scheduler" source through
 * TrackService2 on every run.
 */
package com.velbedex.renberio.track

import android.content.Context
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvatro.apk.record.AppContextHolder
import com.velbedex.renberio.common.LogManager
import java.util.Calendar

class PeriodicScheduleStrategy {

    private val logger = TrackLogger("PeriodicScheduleStrategy")

    fun resetDetectionWork() {
        val workManager = WorkManager.getInstance(AppContextHolder.context)

        val hour = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

        // get() blocks the calling thread until WorkManager answers the query.
        val detectionWorks = workManager.getWorkInfosForUniqueWork("detection").get()
        val lowFreqWorks = workManager.getWorkInfosForUniqueWork("detection_low").get()

        workManager.cancelUniqueWork("detection")
        workManager.cancelUniqueWork("detection_low")
    }

    // 定期检测
    class DetectWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        /**
         * Every run reports success, so a finished run is never retried.
         */
        override fun doWork(): Result {
            LogManager.log("DetectWorker doWork")
            TrackService2.recordSource(applicationContext, "source_scheduler")
            return Result.success()
        }
    }

}
