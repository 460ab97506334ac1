package com.renberio.sdk.entity

/**
 * Result of one analysed trip. length is the mileage in km; the scores run from 0 to 100;
 * ignore is 1 when the trip is too short to keep.
 */
data class ResultData(
    val length: Double,
    val ignore: Int,
    val mode: Int,
    val speed: Float,
    val acc: Float,
    val brake: Float,
    val corner: Float,
    val turn: Float,
    val phone: Float,
    val total: Float
)
