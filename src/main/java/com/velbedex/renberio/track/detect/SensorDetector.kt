/*
 * Wraps one DetectionController. start and stop just forward to it. Its listener stops detection
 * and then starts TrackService2 with false.
 */
package com.velbedex.renberio.track.detect

import android.hardware.SensorManager
import android.location.LocationManager
import com.fenvatro.apk.record.AppContextHolder
import com.velbedex.renberio.track.DetectionController
import com.velbedex.renberio.track.TrackService2

/**
 * DetectService's detection: the live DetectionController's GPS checks; a driving fix ends them
 * and starts TrackService2's auto track.
 */
class SensorDetector(sensorManager: SensorManager, locationManager: LocationManager) {
    private val detection = DetectionController().apply {
        setListener {
            // Detection stops before the service is started, inside the same listener call.
            stop()
            TrackService2.startTrackService(AppContextHolder.context, false)
        }
    }

    fun start() = detection.start()

    fun stop() = detection.stop()
}
