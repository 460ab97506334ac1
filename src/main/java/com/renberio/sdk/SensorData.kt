package com.renberio.sdk

/**
 * SensorHolder copies gx, gy and gz into the sensor's G fields.
 */
internal data class SensorData(
    val ax: Float,
    val ay: Float,
    val az: Float,
    val gx: Float,
    val gy: Float,
    val gz: Float,
    val rx1: Float,
    val rx2: Float,
    val rx3: Float,
    val ry1: Float,
    val ry2: Float,
    val ry3: Float,
    val rz1: Float,
    val rz2: Float,
    val rz3: Float,
    val pressure: Float
)
