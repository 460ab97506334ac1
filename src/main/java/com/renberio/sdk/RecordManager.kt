/*
 * Controls recording sessions and the per-second sampling that feeds AnalyzeHelper. init stores
 * the context and alert callback and records the SDK version in PrefsStore. It then starts a
 * one-thread scheduler that runs SamplingTask every second after a three-second delay. start
 * builds timestamped .gz and -unzip.txt paths under the sensdk external files directory and passes
 * them, with an AlertForwarder, to AnalyzeHelper. While recording is true, each tick saves the
 * latest sensor and GPS data. init must run before start, because mContext is lateinit.
 */
package com.renberio.sdk

import android.content.Context
import com.renberio.sdk.entity.ResultData
import com.renberio.sdk.listener.AlertCallback
import com.renberio.baselib.utils.DateUtils2
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 描述:数据采集管理
 **/
internal object RecordManager {
    private var dataFile: File? = null
    private lateinit var mContext: Context
    private lateinit var mAlertCallback: AlertCallback
    private var unzipFile: File? = null
    private var recording = false
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    // Saves the latest sensor and location sample while recording
    private object SamplingTask : Runnable {
        override fun run() {
            if (recording) {
                val gpsData = GpsDataSource.getGpsData()
                val resultData = SensorHolder.sensor
                AnalyzeHelper.saveData(resultData, gpsData)
            }
        }
    }


    private fun startSampling() {
        // The task keeps running for the life of the process; ticks made while not recording do
        // nothing.
        scheduler.scheduleAtFixedRate(
            SamplingTask,
            3,
            1,
            TimeUnit.SECONDS
        )
    }

    fun init(context: Context, callback: AlertCallback) {
        this.mContext = context
        this.mAlertCallback = callback
        PrefsStore.putString("sdk_v", AnalyzeHelper.getSdkVersion())
        startSampling()
    }

    fun start() {
        if (recording) {
            return
        }
        recording = true

        val dir = mContext.getExternalFilesDir("sensdk")

        // Named from the current time to the second; a file already at that path is deleted first.
        val dataFileName = "${DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss")}.gz"
        dataFile = File(dir, dataFileName)

        if (dataFile!!.exists()) {
            dataFile!!.delete()
        }
        val unzipFileName = "${DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss")}-unzip.txt"
        unzipFile = File(mContext.getExternalFilesDir("sensdk"), unzipFileName)
        if (unzipFile!!.exists()) {
            unzipFile!!.delete()
        }


        AnalyzeHelper.init(dataFile!!.absolutePath, unzipFile!!.absolutePath, AlertForwarder())
    }

    fun stop(): ResultData? {
        if (!recording) {
            return null
        }
        val result = AnalyzeHelper.stop()

        recording = false

        return result
    }

    fun getCurrentDataFile(): File? {
        return dataFile
    }

    fun deleteDataFile() {
        if (dataFile?.exists() == true) {
            dataFile?.delete()
        }
    }

    fun getTrackEndMillis(): Int {
        // Converts AnalyzeHelper's duration from seconds to milliseconds, so 5 gives 5000.
        return AnalyzeHelper.getTrackEndDuration() * 1000
    }

    private class AlertForwarder : AlertCallback {
        override fun onAlert(alertType: Int, signType: Int) {
            dataFile?.let {
                // Stores under the data file's name whether signType was 1; UploadService reads
                // this flag for that file.
                PrefsStore.putBoolean(it.name, signType == 1)
            }
            mAlertCallback.onAlert(alertType, signType)
        }

    }
}
