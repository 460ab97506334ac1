/*
 * Runs location tracking as an unbound Android service: creation sets up the sensor-backed tracker
 * if needed, starts location updates and raises a shared flag; destruction clears the flag and
 * stops tracking.
 */
package com.velbedex.renberio.service

import android.app.Service
import android.content.Intent
import android.hardware.SensorManager
import android.os.IBinder
import com.velbedex.renberio.common.LocationTracker
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.sensor.CombinedSensorListener

class TrackService: Service() {

    companion object {
        /**
         * Shared by every instance; onCreate returns early while it is true, and onDestroy clears
         * it.
         */
        var isStart: Boolean = false
    }

    override fun onCreate() {
        super.onCreate()
        LogUploader.forContext(applicationContext).logMessage("TS:onCreate-$isStart")
        if(isStart) return

        // init track if not running
        if(!LocationTracker.isRunning()){
            val manager = applicationContext.getSystemService(SENSOR_SERVICE) as SensorManager
            val tracker = CombinedSensorListener(manager)
            LocationTracker.start(applicationContext,tracker)
            LogUploader.forContext(applicationContext).logMessage("TS:init")
        }

        // start location updates
        LocationTracker.start(applicationContext) { _,_ -> }
        LogUploader.forContext(applicationContext).logMessage("TS:startLocation")
        isStart = true
    }

    override fun onDestroy() {
        super.onDestroy()
        isStart = false
        LocationTracker.stop()
        LogUploader.forContext(applicationContext).logMessage("TS:onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        // No binding is offered.
        return null
    }
}
