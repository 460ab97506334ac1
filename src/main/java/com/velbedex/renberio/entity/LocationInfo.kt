/*
 * Mutable location snapshot that update fills from an HWLocation; clear zeroes only the
 * coordinates, and isLegal reads a zero latitude as no fix.
 */
package com.velbedex.renberio.entity

import com.huawei.hms.location.HWLocation
import java.util.Locale

data class LocationInfo
(
    var lat: Double,
    var lng: Double,
    var bearing: Float,
    var speed: Float,
    var time: Long
) {

    companion object {
        fun empty() = LocationInfo(0.0, 0.0, 0.0f, 0.0f, 0L)
    }

    fun update(it: HWLocation) {
        this.lat = it.latitude
        this.lng = it.longitude
        // rounded to two decimals
        this.speed = String.format(Locale.ROOT, "%.2f", it.speed).toFloat()
        this.bearing = it.bearing
        this.time = it.time
    }

    // Bearing, speed and time are kept, but isLegal turns false.
    fun clear() {
        this.lat = 0.0
        this.lng = 0.0
    }

    fun isLegal () = lat != 0.0
}
