/*
 * Converts the live detection interval from milliseconds to minutes on every getInstance call, so
 * 90000 ms gives a threshold of 1.5.
 */
package com.fenvatro.apk.record

/** The TrackService2 generation's record config: its threshold is the live config's detection interval, in minutes. */
class RecordConfig(val threshold: Float) {
    companion object {
        fun getInstance() = RecordConfig(TrackConfigHolder.config.detectionIntervalMillis / 60_000f)
    }
}
