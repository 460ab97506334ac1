/*
 * Turns an android Location into a seven-field, pipe-separated string and back, and pulls a
 * latitude,longitude text out of that string. It also shifts WGS-84 coordinates to GCJ-02 for
 * points inside a fixed latitude/longitude box. decodeLocation and toLatLngText read the fields by
 * position, so changing the order in encodeLocation breaks both.
 */
package com.velbedex.renberio.track

import android.location.Location
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object LocationConverter {

    /**
     * The field order is provider, time, speed, altitude, latitude, longitude, bearing. A null
     * location encodes to an empty string, which has one field and therefore decodes to null.
     */
    fun encodeLocation(location: Location?): String {
        if (location == null) {
            return ""
        }
        return "${location.provider}|${location.time}|${location.speed}|${location.altitude}|${location.latitude}|${location.longitude}|${location.bearing}"
    }

    /**
     * Only exactly seven fields are accepted; a null input or any other count returns null. A
     * field that does not parse as a number throws NumberFormatException.
     */
    fun decodeLocation(s: String?): Location? {
        val split = s?.split("|")
        if (split?.size == 7) {
            return Location(split[0]).apply {
                time = split[1].toLong()
                speed = split[2].toFloat()
                altitude = split[3].toDouble()
                latitude = split[4].toDouble()
                longitude = split[5].toDouble()
                bearing = split[6].toFloat()
            }
        }
        return null
    }

    /**
     * 倒序，经纬度
     */
    fun toLatLngText(s: String?): String {
        val split = s?.split("|")
        if (split?.size == 7) {
            return "${split[4].toDouble()}" + "," + "${split[5].toDouble()}"
        }
        return ""
    }

    /**
     * WGS-84 坐标转换为 GCJ-02 坐标，坐标入参是 WGS-84 的
     *
     * @param lat 纬度
     * @param lng 经度
     * @return [纬度,经度]
     */
    fun wgs84ToGcj02(lat: Double, lng: Double): DoubleArray {
        // Points outside the box are returned unchanged.
        if (outOfChina(lat, lng)) {
            return doubleArrayOf(lat, lng)
        }
        val a = 6378245.0
        val ee = 0.00669342162296594323
        var dLat = transformLat(lng - 105.0, lat - 35.0)
        var dLng = transformLng(lng - 105.0, lat - 35.0)
        // The raw offsets are scaled by terms built from the sine and cosine of the latitude,
        // which turns them into degree shifts added to the input.
        val radLat = lat / 180.0 * Math.PI
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        dLat = dLat * 180.0 / (a * (1 - ee) / (magic * sqrtMagic) * Math.PI)
        dLng = dLng * 180.0 / (a / sqrtMagic * cos(radLat) * Math.PI)
        return doubleArrayOf(lat + dLat, lng + dLng)
    }

    /**
     * A point counts as inside only when its longitude is within 72.004..137.8347 and its latitude
     * is within 0.8293..55.8271.
     */
    private fun outOfChina(lat: Double, lng: Double): Boolean {
        return (lng < 72.004 || lng > 137.8347) || ((lat < 0.8293) || (lat > 55.8271))
    }

    /**
     * Both transforms take longitude minus 105 as x and latitude minus 35 as y. abs(x) keeps the
     * square root defined for points west of longitude 105.
     */
    private fun transformLat(x: Double, y: Double): Double {
        var ret =
            -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * Math.PI) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLng(x: Double, y: Double): Double {
        var ret =
            300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * Math.PI) + 40.0 * sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(x / 30.0 * Math.PI)) *
                2.0 / 3.0
        return ret
    }

}
