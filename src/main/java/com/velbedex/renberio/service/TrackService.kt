package com.velbedex.renberio.service

import android.app.Service
import android.content.Intent
import android.hardware.SensorManager
import android.os.IBinder
import com.velbedex.sensors.SensorTracker
import com.velbedex.renberio.common.LocationTracker
import com.velbedex.renberio.common.LogHelper

class TrackService: Service() {

    companion object {
        /**
         * Process-wide, so it outlives each service instance; a later instance created while it is
         * true skips all setup.
         */
        var isStart: Boolean = false;
    }

    override fun onCreate() {
        super.onCreate()
        LogHelper.get(applicationContext).log("TS:onCreate-$isStart")
        if(isStart) return;

        // init track if not running
        if(!LocationTracker.isRunning()){
            val manager = applicationContext.getSystemService(SENSOR_SERVICE) as SensorManager
            val tracker = SensorTracker(manager)
            LocationTracker.start(applicationContext,tracker)
            LogHelper.get(applicationContext).log("TS:init")
        }

        // start location updates
        LocationTracker.start(applicationContext) { _,_ -> }
        LogHelper.get(applicationContext).log("TS:startLocation")
        // Set only after both start calls, so an exception before this leaves it false.
        isStart = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the next created instance repeats the setup.
        isStart = false
        LocationTracker.stop()
        LogHelper.get(applicationContext).log("TS:onDestroy")
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Binding is unsupported; the service only runs when started.
        return null
    }
}
