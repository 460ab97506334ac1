/*
 * Immutable value holder for track recording settings: timing, distance and speed thresholds, save
 * interval, and directory and suffix names.
 */
package com.fenvatro.apk.record

/**
 * Being a data class, it gets generated equals, hashCode and copy over all fourteen constructor
 * properties.
 */
data class TrackConfig(val minTime: Long,
                                val minDistance: Float,
                                val timerPeriod: Long,
                                val resumeTimeout: Long,
                                val minDriveSpeed: Float,
                                val shortTrackLength: Long,
                                val saveInterval: Int,
                                val trackDir: String,
                                val recordDir: String,
                                val trackSuffix: String,
                                val recordSuffix: String,
                                val detectionIntervalMillis: Long,
                                val locationTimeoutMillis: Long,
                                val maxWaitTime: Long)
