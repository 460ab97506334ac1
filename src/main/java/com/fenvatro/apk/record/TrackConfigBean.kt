package com.fenvatro.apk.record

/**
 * Values are stored as given. Nothing here checks units or ranges, so users depend on whoever
 * builds the instance.
 */
data class TrackConfigBean(val gpsMinTime: Long,
                                val gpsMinDistance: Float,
                                val sensorTime: Long,
                                val endTimeTrigger: Long,
                                val driveSpeed: Float,
                                val routeTimeLimit: Long,
                                val saveTrackPerTimes: Int,
                                val pathTrack: String,
                                val pathJoureny: String,
                                val trackFileSuffix: String,
                                val jourenyFileSuffix: String,
                                val detectionTime: Long,
                                val locationTimeout: Long,
                                val waitTime: Long)
