/*
 * Detects strokes from GPS speed readings and drives RecordManager recording and the upload of
 * each finished track file. start runs once per instance: it sets up storage and checks the
 * grayscale gate. If the gate passes, it registers sensors and a speed callback, where five
 * consecutive readings of at least 15 begin a stroke and a gap with no such reading for the
 * track-end period ends it. endStroke either discards an ignored result or uploads the data file,
 * and strokeActive blocks new strokes until that finishes.
 */
package com.renberio.sdk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.renberio.sdk.entity.ResultData
import com.renberio.sdk.listener.AlertCallback

internal class StrokeRecorder {
    companion object {
        /**
         * Set in start from the context's application; startUploadService uses it, so it must run
         * after that assignment.
         */
        lateinit var app: Application
    }

    private var started = false
    private var strokeActive = false
    /**
     * Zero means no fast reading since the last end, which keeps the end check in the speed
     * callback disarmed.
     */
    private var lastFastTime:Long = 0
    private var fastCount = 0
    private var speedLogCount = 0
    /**
     * speedLogCount is checked before it is incremented, so the first write happens on the 122nd
     * call and later ones every 121 calls.
     */
    private fun debugLogSpeed(speed:Float){
        if(speedLogCount > 120){
            DebugLogger.writeLog("speed=$speed-${System.currentTimeMillis()}")
            speedLogCount = 0
        }
        speedLogCount++
    }

    // Starts only when the last digit of the user id does not exceed the configured grayscale scope
    private fun isInGrayscale(userId: String): Boolean {
        val grayscale = PrefsStore.getInt("Grayscale")
        if (TextUtils.isEmpty(userId)) return true
        try {
            // Takes the last character. For "user7" with a stored scope of 3, 3>=7 is false and
            // the user is not started, while a non-digit ending throws and returns true.
            val lastDigit = userId.substring(userId.lastIndex, userId.length)
            return grayscale>=lastDigit.toInt()
        } catch (ignore: Exception) {
        }
        return true
    }

    private fun startUploadService() {
        app.startService(Intent(app, UploadService::class.java))
    }

    /**
     * Unlike the speed-triggered path, this starts recording directly and leaves strokeActive and
     * fastCount unchanged.
     */
    fun startRecording(){
        beginStroke()
    }

    fun stopRecording(){
        endStroke()
    }

    private  fun endStroke(){
        Log.d("SenSDK", "endStroke-${System.currentTimeMillis()}")
        DebugLogger.writeLog("endStroke-${System.currentTimeMillis()}")
        lastFastTime = 0
        // A null result returns here with strokeActive unchanged.
        val resultData: ResultData = RecordManager.stop() ?: return
        DebugLogger.writeLog("resultData-${System.currentTimeMillis()}-${resultData.ignore}")
        Log.d("SenSDK", "resultData-${resultData.ignore}")
        if (resultData.ignore == 1) {
            RecordManager.deleteDataFile()
            // Clearing strokeActive lets five fast readings start a new stroke.
            strokeActive = false
            DebugLogger.writeLog("endStroke-${System.currentTimeMillis()}-行程太短")
            return
        }
        DebugLogger.writeLog("dataFile-${System.currentTimeMillis()}-${RecordManager.getCurrentDataFile() == null}")
        val dataFile = RecordManager.getCurrentDataFile() ?: return
        val fileName = dataFile.name
        // The alarm flag is stored under the file name. On success the file and flag are removed;
        // on failure both stay. strokeActive stays true until the upload reports, which blocks new
        // strokes.
        RequestCenter.uploadTrackFile(dataFile, PrefsStore.getBoolean(fileName), false) {
            // This runs on OkHttp's callback thread, not the thread that called endStroke.
            strokeActive = false
            if (it) {
                RecordManager.deleteDataFile()
                PrefsStore.remove(dataFile.name)
            }
        }
    }


    private fun beginStroke() {
        Log.d("SenSDK", "startStroke-${System.currentTimeMillis()}")
        DebugLogger.writeLog("startStroke-${System.currentTimeMillis()}")
        RecordManager.start()
    }


    fun start(context: Context, userID: String, callback: AlertCallback) {
        // Only the first call on an instance proceeds; started is never cleared, so later calls
        // return at once.
        if(!started){
            started = true
        }else{
            return
        }
        app = context.applicationContext as Application
        DebugLogger.attach(context)
        // PrefsStore must be initialised before the uid write and the grayscale check below use
        // it.
        PrefsStore.init(context)
        PrefsStore.putString("uid", userID)

        // The check reads the scope stored earlier, or 0 if none is stored. fetchGrayscale below
        // only updates the value for a later start.
        val isStart = isInGrayscale(userID)
        Log.d("SenSDK", "isStart=$isStart")
        if (isStart) {
            DebugLogger.writeLog("isStart=${isStart}")
            SensorHolder.registerSensors(context)
            GpsDataSource.startLocating(context) {
                debugLogSpeed(it)
                Log.d("SenSDK", "speed:${it}")
                // Five consecutive fast readings begin a new stroke
                if(!strokeActive) {
                    if(it>=15){
                        fastCount++
                    }else{
                        fastCount = 0
                    }
                    if(fastCount>=5){
                        strokeActive = true
                        fastCount = 0
                        beginStroke()
                    }
                }
                // This updates even while a stroke is active, which keeps pushing back the end
                // check.
                if (it >= 15){
                    lastFastTime = System.currentTimeMillis()
                }
                // No fast reading for the track-end period ends the stroke
                if(lastFastTime!=0L && System.currentTimeMillis()-lastFastTime>= RecordManager.getTrackEndMillis()){
                    endStroke()
                }
            }
            RecordManager.init(context, callback)
        }
        // The fetch and the upload service start whether or not the grayscale check passed.
        RequestCenter.fetchGrayscale()
        startUploadService()
    }
}
