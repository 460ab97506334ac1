/*
 * Converts an AMap map LatLng into the search services' LatLonPoint, carrying over the same
 * latitude and longitude.
 */
package com.velbedex.renberio.util

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint

/**
 * Copies the coordinates into a new point; the zero constructor arguments are overwritten.
 */
fun LatLng.toLatLonPoint(): LatLonPoint {
    return LatLonPoint(0.0, 0.0).also {
        it.latitude = latitude
        it.longitude = longitude
    }
}
