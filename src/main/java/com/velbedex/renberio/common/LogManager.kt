/*
 * Forwards single messages to LogUploader and turns its callback-based log upload into a blocking
 * call that waits on a latch.
 */
package com.velbedex.renberio.common

import android.content.Context
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The log files and their upload, through LogUploader. */
object LogManager {
    class UploadResult(val done: Int, val total: Int)

    fun log(message: String) = LogUploader.log(message)

    fun getUploader(context: Context) = Uploader(LogUploader.forContext(context))

    class Uploader(private val uploader: LogUploader) {
        /** Uploads the log files and waits up to [timeout] for the replies; none in time counts as 0 of 1 done. */
        fun upload(context: Context, reason: String, timeout: Long, unit: TimeUnit): UploadResult {
            // Returned as is when no reply arrives before the timeout.
            var result = UploadResult(0, 1)
            val answered = CountDownLatch(1)
            uploader.uploadLogs(context, reason) { done, total ->
                result = UploadResult(done, total)
                answered.countDown()
            }
            // The await result is ignored. A late reply still writes result, but only after it has
            // already been returned.
            answered.await(timeout, unit)
            return result
        }
    }
}
