/*
 * Joins two start calls through shared state. The GPS start creates the journey file and stores
 * each fix in location. The sensor start installs a listener that writes a segment only once both
 * a file and a fix exist, so sensor readings before the first fix are dropped. location is
 * volatile because the GPS callback writes it and the sensor listener reads it. stop clears all of
 * it, so later sensor events write nothing.
 */
package com.velbedex.renberio.common

import android.content.Context
import android.hardware.SensorManager
import android.location.Location
import com.renberio.baselib.utils.DateUtils2
import com.renberio.baselib.utils.DeviceUtils
import com.velbedex.renberio.sensor.CombinedSensorListener
import com.velbedex.renberio.track.LocationTracker as GpsTracker
import java.io.File

/**
 * The recorder of service/TrackService: GPS fixes (track/LocationTracker) with the motion sensors
 * (sensor/CombinedSensorListener). Each sensor reading after the first fix appends one segment to
 * journey/<start yyyy-MM-dd-HH-mm-ss>-journey.txt, in the form service/UploadService reads
 * (entity/JourenyItem): "lng lat bearing usingPhone speed(m/s) time ax ay az rx ry rz mx my mz
 * rAx rAy rAz rGx rGy rGz," with a = linear acceleration, r = gyroscope, m = gravity, and rA/rG
 * the acceleration and rotation turned into world axes (east, north, up) by the rotation matrix.
 */
object LocationTracker {
    private var context: Context? = null
    private var sensorTracker: CombinedSensorListener? = null
    private var gpsTracker: GpsTracker? = null
    private var journey: File? = null
    @Volatile
    private var location: Location? = null

    /**
     * Reflects only the sensor start; a GPS start alone leaves this false.
     */
    fun isRunning(): Boolean = sensorTracker != null

    fun start(context: Context, tracker: CombinedSensorListener) {
        this.context = context
        sensorTracker = tracker
        tracker.setListener { ax, ay, az, gx, gy, gz, grx, gry, grz, r1, r2, r3, r4, r5, r6, r7, r8, r9, _ ->
            val fix = location
            val file = journey
            if (fix != null && file != null) {
                val phone = if (DeviceUtils.isPhoneIdle(context)) 0 else 1
                // r1 to r9 are taken row by row, so each world value is one matrix row times the
                // vector. With the identity matrix, rA equals a and rG equals r.
                val values = floatArrayOf(ax, ay, az, gx, gy, gz, grx, gry, grz,
                    r1 * ax + r2 * ay + r3 * az, r4 * ax + r5 * ay + r6 * az, r7 * ax + r8 * ay + r9 * az,
                    r1 * gx + r2 * gy + r3 * gz, r4 * gx + r5 * gy + r6 * gz, r7 * gx + r8 * gy + r9 * gz)
                // Segments end with a comma and no newline, so a whole journey stays on one line.
                // A missing bearing is written as -1.
                file.appendText("${fix.longitude} ${fix.latitude} ${if (fix.hasBearing()) fix.bearing else -1f} $phone " +
                        "${fix.speed} ${fix.time} ${values.joinToString(" ")},")
            }
        }
        tracker.registerSensors()
    }

    fun start(context: Context, callback: (Location, File) -> Unit) {
        this.context = context
        // The name is stamped to the second, so two starts within one second append to the same
        // file.
        val file = File(context.getExternalFilesDir("journey"),
            DateUtils2.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + "-journey.txt")
        journey = file
        gpsTracker = GpsTracker().apply {
            startTracking(context, object : GpsTracker.TrackLocationCallback {
                override fun onLocation(location: Location) {
                    this@LocationTracker.location = location
                    callback(location, file)
                }
            })
        }
    }

    fun stop() {
        val context = context ?: return
        gpsTracker?.stopTracking(context)
        sensorTracker?.let { (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(it) }
        gpsTracker = null
        sensorTracker = null
        journey = null
        location = null
    }
}
