/*
 * Schedules a periodic WorkManager job that uploads logs through LogManager's uploader.
 * enqueueLogUpload cancels the unique work "upload_log" and then enqueues "upload_log_1" with
 * KEEP, so repeated calls leave an existing schedule as it is. Each worker run cancels that
 * schedule when no session token is stored. When some items fail to upload, the run asks for a
 * retry.
 */
package com.velbedex.renberio.track

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.velbedex.renberio.common.LogManager
import com.renberio.baselib.utils.SessionManager
import java.util.concurrent.TimeUnit

class LogUploader {

    fun enqueueLogUpload(context: Context) {
        val workManager = WorkManager.getInstance(context)

        workManager.cancelUniqueWork("upload_log")

        // The job runs every 3 days. The first run comes no earlier than one day after enqueueing.
        val request = PeriodicWorkRequestBuilder<LogAutoUploadWorker>(
            3,
            TimeUnit.DAYS,
        ).apply {
            // Retries start one hour after the failure, and the wait doubles on each further
            // retry: 1h, 2h, 4h and so on.
            setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
            setInitialDelay(1, TimeUnit.DAYS)
        }.build()

        workManager.enqueueUniquePeriodicWork(
            "upload_log_1",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )

    }

    class LogAutoUploadWorker(private val appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        override fun doWork(): Result {
            TrackLogger.log("LogAutoUploadWorker","uploadLog")

            // With no token, the worker cancels its own periodic work and reports success. No
            // further runs happen until enqueueLogUpload is called again.
            val token = SessionManager.get("token")
            if (token.isEmpty()) {
                TrackLogger.log("LogAutoUploadWorker","token is empty, return")
                WorkManager.getInstance(appContext).cancelUniqueWork("upload_log_1")
                return Result.success()
            }

            // Waits up to 10 minutes for the upload. The result reports how many items were done
            // out of the total.
            val result = LogManager.getUploader(appContext).upload(appContext, "Android-3d-auto-upload", 10, TimeUnit.MINUTES)

            TrackLogger.log("LogAutoUploadWorker","uploadLog (${result.done}/${result.total})")

            // For example, 7 of 10 triggers a retry with backoff. Both 10 of 10 and 0 of 0 count
            // as success.
            return if (result.done < result.total) {
                Result.retry()
            } else {
                Result.success()
            }
        }

    }
}
