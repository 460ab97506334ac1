/*
 * Writes tagged diagnostic lines to the xlog Log and uploads every entry of the app's external
 * "log" directory. The single lazily built instance is reached through forContext, which must
 * store the application context first, because building the instance reads that context to resolve
 * logDir. uploadLogs first records device state, then hands each file to RenberioApi and reports
 * the totals once every entry has finished.
 */
package com.velbedex.renberio.common

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import androidx.core.content.ContextCompat
import com.velbedex.renberio.api.RenberioApi
import com.tencent.mars.xlog.Log
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.LocationUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.LazyThreadSafetyMode

class LogUploader {
    private val symbolPrefix = "og_Xlog_appenderOpen__Lcom_tencent_mars_xlog_Xlog_"
    private val confSymbol = "og_Xlog_appenderOpen__Lcom_tencent_mars_xlog_Xlog_00024XLogConf"
    /**
     * Resolved once, when the singleton is built, so later calls to forContext with another
     * context do not change it.
     */
    private var logDir: File = File(getLogPath())

    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LogUploader() }
        fun getInstance(): LogUploader = lazyInstance.value
        private lateinit var appContext: Context
        // Keeps the application context rather than the given one, so an Activity passed here is
        // not held by the static field.
        fun forContext(context: Context = BaseApplication.appContext): LogUploader {
            appContext = context.applicationContext
            return getInstance()
        }
        fun log(message: String, bold: Boolean = false) {
            forContext().logMessage(message, bold)
        }
    }

    fun getLogPath(): String = appContext.getExternalFilesDir("log")!!.path

    fun logMessage(message: String, bold: Boolean = false) {
        // With bold set, the message is framed by dashed lines and blank padding so it stands out
        // in the log.
        val msg = if (bold) "   \n----------------------------\n${message}\n----------------------------\n   " else message
        Log.i("UTSent", "tid: ${Thread.currentThread().id} $msg")
    }

    fun uploadLogs(context: Context, reason: String = "", callback: (Int, Int) -> Unit = { _, _ -> }) {
        logDeviceState(context)
        if (!logDir.exists()) {
            // A missing directory is reported as (-1, -1) and an empty one as (0, 0), both before
            // any upload starts.
            callback(-1, -1)
            return
        }
        val logs = logDir.listFiles()
        if (logs.isEmpty()) {
            callback(0, 0)
            return
        }
        // remaining counts every entry, directories included, so the callback fires once, after
        // the last entry finishes; with three entries, one a directory and one of two uploads
        // succeeding, it reports (1, 3).
        val remaining = AtomicInteger(logs.size)
        val successCount = AtomicInteger(0)
        fun finish() {
            if (remaining.decrementAndGet() <= 0) callback(successCount.get(), logs.size)
        }
        for (file in logs) {
            if (file.isDirectory) { finish(); continue }
            // Only a successful upload deletes its file, so failed logs stay for the next attempt.
            RenberioApi.instance.uploadLog(file, reason) { success ->
                if (success) { successCount.incrementAndGet(); file.delete() }
                finish()
            }
        }
    }

    fun logDeviceState(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            forContext().logMessage("hIgPower:${pm.isIgnoringBatteryOptimizations(context.packageName)}")
        }
        forContext().logMessage("HWSafeAuthorize：${AppConfigPrefs.getBoolean("hw_safe")}")
        forContext().logMessage("gps:${LocationUtils.instance.isGpsEnabled(BaseApplication.appContext)}")
        forContext().logMessage("p-l：${ContextCompat.checkSelfPermission(BaseApplication.appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED}")
        forContext().logMessage("p-l-c：${ContextCompat.checkSelfPermission(BaseApplication.appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED}")
    }
}
