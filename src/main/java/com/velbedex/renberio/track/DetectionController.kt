/*
 * Periodically asks the GPS provider for a single fix and invokes the registered callback when the
 * reported speed reaches the configured minimum driving speed. start schedules a Timer whose ticks
 * pass through onTimerTick's throttle into requestLocation. The fix arrives on the DetectionTask
 * handler thread, and a delayed message on that same handler drops the request if no fix comes in
 * time. The running flag gates every stage, and stop cancels the timer, any pending request and
 * the timeout.
 */
package com.velbedex.renberio.track

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.TrackConfigHolder
import com.velbedex.renberio.common.LogUploader
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import kotlin.math.roundToLong

class DetectionController : LocationListener {
    private val running = AtomicBoolean(false)
    private val intervalMillis: Long = TrackConfigHolder.config.detectionIntervalMillis
    private val timeoutMillis: Long = TrackConfigHolder.config.locationTimeoutMillis
    /**
     * Starts at 0, so the first tick after construction always passes the throttle.
     */
    private var lastTriggerTime = 0L
    private val handler: Handler
    private lateinit var timer: Timer
    private val timeoutMessage = 1
    private var locationManager: LocationManager? = null
    private var listener: (() -> Unit)? = null

    init {
        val handlerThread = HandlerThread("DetectionTask")
        handlerThread.start()
        // Runs on the DetectionTask thread, the same looper that receives location callbacks, so a
        // timeout and a fix are handled one after the other.
        handler = Handler(handlerThread.looper, Handler.Callback { msg ->
            if (msg.what == timeoutMessage) {
                LogUploader.log("DetectionTask location timeout $timeoutMillis")
                locationManager?.removeUpdates(this)
                locationManager = null
                return@Callback true
            }
            false
        })
    }

    fun start() {
        // getAndSet makes a repeated start a no-op; a fresh Timer is built each time because a
        // cancelled Timer cannot schedule again.
        if (running.getAndSet(true)) {
            return
        }
        LogUploader.log("DetectionTask start $intervalMillis")
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                onTimerTick()
            }
        }, 0L, intervalMillis)
    }

    fun stop() {
        // Returning when not running also keeps the lateinit timer from being read before any
        // start.
        if (!running.getAndSet(false)) {
            return
        }
        LogUploader.log("DetectionTask stop")
        timer.cancel()
        locationManager?.removeUpdates(this)
        locationManager = null
        handler.removeMessages(timeoutMessage)
    }

    fun onTimerTick() {
        LogUploader.log("DetectionTask call schedule")
        if (!running.get()) {
            return
        }
        val now = System.currentTimeMillis()
        // Small tolerance (at most 5 ms) so timer jitter does not skip a tick
        if (now - lastTriggerTime < intervalMillis - min(5L, (intervalMillis * 0.01).roundToLong())) {
            return
        }
        lastTriggerTime = now
        requestLocation()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        LogUploader.log("DetectionTask execute")
        val manager =
            AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        // Each tick registers one single update and arms its own timeout.
        manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, handler.looper)
        handler.sendEmptyMessageDelayed(timeoutMessage, timeoutMillis)
    }

    fun isDetecting() = running.get()

    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    override fun onLocationChanged(location: Location) {
        LogUploader.log("DetectionTask onLocationChanged")
        if (!running.get() || location == null ) {
            return
        }
        LogUploader.log("DetectionTask location speed->${location.speed * 3.6} lon->${location.longitude} lat->${location.latitude}")
        // Cancelling the timeout first keeps it from firing after a fix has already been handled.
        handler.removeMessages(timeoutMessage)
        locationManager?.removeUpdates(this)
        locationManager = null
        // speed is in m/s; 3.6 converts it to km/h
        if (location.speed * 3.6 < TrackConfigHolder.config.minDriveSpeed) {
            return
        }
        // Called on the DetectionTask thread, not the caller's.
        listener?.invoke()
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        LogUploader.log("DetectionTask onStatusChanged")
    }

    override fun onProviderEnabled(provider: String) {
        LogUploader.log("DetectionTask onProviderEnabled $provider")
    }

    override fun onProviderDisabled(provider: String) {
        LogUploader.log("DetectionTask onProviderDisabled $provider")
    }
}
