/*
 * Averages each inner point with its raw neighbours; every read comes from the input list, so
 * smoothed points never feed later ones.
 */
package com.renberio.baselib.utils

import com.amap.api.maps.model.LatLng

/**
 * Smooths a recorded path: each inner point becomes the mean of itself and its two neighbours,
 * which takes out the jitter of single fixes; the two end points stay.
 */
class PathSmoothTool {
    fun smooth(points: List<LatLng>): List<LatLng> {
        // Two points or fewer come back as the same list.
        if (points.size < 3) return points
        // Example with latitudes 30.0, 30.3, 30.0: the middle becomes 30.1 and the ends keep 30.0.
        return points.mapIndexed { i, p ->
            if (i == 0 || i == points.lastIndex) p
            else LatLng((points[i - 1].latitude + p.latitude + points[i + 1].latitude) / 3,
                (points[i - 1].longitude + p.longitude + points[i + 1].longitude) / 3)
        }
    }
}
