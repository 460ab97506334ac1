/*
 * Receives device location updates and forwards each one to a single registered callback.
 * startTracking checks location permission, claims the running flag, then registers this same
 * object either with the HMS fused client on Huawei or Honor devices or with the platform GPS
 * provider elsewhere. stopTracking removes it from the source picked by the same brand check. Both
 * update paths meet in handleLocation, which logs through a time-based filter and passes every
 * location on.
 */
package com.velbedex.renberio.track

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.TrackConfigHolder
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.permission.LocationPermissionHelper
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationRequest
import com.huawei.hms.location.LocationResult
import com.renberio.baselib.utils.BrandUtils
import com.renberio.baselib.utils.DateUtils2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Extends the HMS callback and implements the platform listener, so one instance can be registered
 * with either source and later unregistered by reference.
 */
class LocationTracker : LocationCallback(), LocationListener {
    interface TrackLocationCallback {
        fun onLocation(location: Location)
    }
    
    /**
     * The window is five times the configured minimum update time, e.g. minTime 1000 ms gives 5000
     * ms. It only gates the log line in handleLocation.
     */
    private val throttle = IntervalFilter(TrackConfigHolder.config.minTime * 5)
    private val running = AtomicBoolean(false)
    private var lastLocation: Location? = null
    
    private var callback: TrackLocationCallback? = null
    
    private fun requestGpsUpdates(context: Context) {
        val config = TrackConfigHolder.config
        val locMgr = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locMgr.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, config.minTime, config.minDistance, this
        )
    }
    
    private fun requestFusedUpdates(context: Context) {
        val request = LocationRequest()
        val client  = FusedLocationProviderClient(context)
        request.setInterval(TrackConfigHolder.config.minTime)
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        // Updates are delivered on the main looper, so onLocationResult runs on the main thread.
        client.requestLocationUpdates(request, this, Looper.getMainLooper())
    }
    
    fun startTracking(context: Context, callback: TrackLocationCallback) {
        if (!LocationPermissionHelper.PermissionChecker.hasLocationPermissions(AppContextHolder.context)) {
            LogUploader.log("not have location permission")
            return
        }
        // getAndSet makes a second start while already running return early, keeping the first
        // callback rather than replacing it.
        if (running.getAndSet(true)) return
        this.callback = callback
        // HMS fused location on Huawei/Honor devices, plain GPS elsewhere
        if (BrandUtils.isHuaweiOrHonor()) {
            requestFusedUpdates(context)
        } else {
            requestGpsUpdates(context)
        }
    }

    fun stopTracking(context: Context) {
        if (!LocationPermissionHelper.PermissionChecker.hasLocationPermissions(AppContextHolder.context)) {
            LogUploader.log("not have location permission")
            return
        }
        // Stopping when not running returns here, before any removal call.
        if (!running.getAndSet(false)) return
        if (BrandUtils.isHuaweiOrHonor()) {
            val client  = FusedLocationProviderClient(context)
            client.removeLocationUpdates(this)
        } else {
            val locMgr  = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locMgr.removeUpdates(this)
        }
    }

    override fun onLocationResult(locationResult: LocationResult) {
        val location = locationResult.lastLocation
        handleLocation(location)
    }
    
    override fun onLocationChanged(location: Location) {
        handleLocation(location)
    }
    
    private fun handleLocation(location: Location) {
        // The filter gates only the log. The location is stored and forwarded whether or not
        // accept returns true.
        if (throttle.accept(System.currentTimeMillis())) {
            val msg = String.format("LocationProvider onLocation [%d, %s]", throttle.skipCount, DateUtils2.formatDate(throttle.previousTime))
            LogUploader.log(msg)
        }
        this.lastLocation = location
        callback?.onLocation(location)
    }
    
    override fun onProviderDisabled(provider: String) {
        LogUploader.log("location provider is disable: $provider")
    }
    
    override fun onProviderEnabled(provider: String) {
    }
    
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
    }
    
}
