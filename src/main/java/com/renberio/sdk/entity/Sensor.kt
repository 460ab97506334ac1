/*
 * Mutable holder for one motion-sensor sample, which AnalyzeHelper writes out field by field in a
 * fixed order.
 */
package com.renberio.sdk.entity

/**
 * One motion-sensor sample: linear acceleration (a), gyroscope (g), gravity, the device-to-world
 * rotation matrix row by row (rx, ry, rz) and air pressure.
 */
data class Sensor(
    var aX: Float,
    var aY: Float,
    var aZ: Float,
    var gX: Float,
    var gY: Float,
    var gZ: Float,
    var gravityX: Float,
    var gravityY: Float,
    var gravityZ: Float,
    var rx1: Float,
    var rx2: Float,
    var rx3: Float,
    var ry1: Float,
    var ry2: Float,
    var ry3: Float,
    var rz1: Float,
    var rz2: Float,
    var rz3: Float,
    var pressure: Float
) {
    companion object {
        /**
         * All zeros give a zero rotation row, which the analysis treats as no sensor data, so it
         * falls back to the GPS fixes.
         */
        fun empty() = Sensor(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    }
}
