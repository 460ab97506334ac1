/*
 * Holds the throttling state and DelayDetectWorker, which records the "source_delay_schedule"
 * source through TrackService2 on each run.
 */
package com.velbedex.renberio.track

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvatro.apk.record.RecordConfig

class RestrictedScheduleStrategy {

    private val logger = TrackLogger("RestrictedScheduleStrategy")


    private var lastRunTime = -1L
    private val scheduleTimeKey = "lastScheduleTime"
    /**
     * Computed once, when the instance is constructed. For example, a configured threshold of 60
     * gives 15.0f.
     */
    private val throttleThreshold: Float = RecordConfig.getInstance().threshold / 4f

    fun runThrottled(s: String?, task: () -> Unit) {
    }

    //延时检测
    class DelayDetectWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        /**
         * Always reports success, so WorkManager does not retry this run.
         */
        override fun doWork(): Result {
            TrackLogger.log("DelayDetectWorker","doWork")
            TrackService2.recordSource(applicationContext, "source_delay_schedule")
            return Result.success()
        }
    }

}
