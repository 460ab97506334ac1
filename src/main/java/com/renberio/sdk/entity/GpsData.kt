/*
 * Mutable holder for one location sample; GpsDataSource changes a single instance in place instead
 * of creating new ones.
 */
package com.renberio.sdk.entity

/**
 * One location sample for the analysis: WGS-84 position, sample time in ms, speed in km/h,
 * bearing in degrees and whether the phone was in use (1) or not (0).
 */
data class GpsData(
    var lat: Double,
    var lon: Double,
    var time: Long,
    var speed: Float,
    var altitude: Double,
    var bearing: Float,
    var phoneUse: Int
) {
    companion object {
        /**
         * Time 0 marks "no fix yet", and AnalyzeHelper.resumeAdd skips such samples.
         */
        fun empty() = GpsData(0.0, 0.0, 0L, 0f, 0.0, 0f, 0)
    }
}
