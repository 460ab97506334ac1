/*
 * All totals live in one shared object, so only one trip can be rebuilt at a time, and reset must
 * run before the next. The record calls add samples. Each event counter keeps an over flag, so a
 * run of samples above a limit counts as one event, and the value must fall below the limit before
 * another event counts. The score calls turn the counts into values from 0 to 100, and
 * computeScore weighs them into one.
 */
package com.velbedex.renberio.common

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Totals of one trip rebuilt from a journey file (service/UploadService feeds it sample by sample,
 * reads the scores, then resets it). Accelerations in m/s² in the phone's axes (y along the car,
 * x across it), speeds in m/s, bearings in degrees, times in ms. Scores run from 0 to 100.
 */
object TraceRecorder {
    private const val HARD_ACC = 3f
    /**
     * 120 km/h in m/s, about 33.3.
     */
    private const val OVER_SPEED = 120 / 3.6f
    private const val TURN_DEGREES = 45f
    private const val TURN_LATERAL = 2f

    private var ayEvents = 0
    private var ayOver = false
    private var axEvents = 0
    private var axOver = false
    private var speedEvents = 0
    private var speedOver = false
    private var turns = 0
    private var lastBearing = -1f
    private var maxAx = 0f
    private var maxAy = 0f
    private var maxSpeed = 0f
    private var speedSum = 0.0
    private var speedCount = 0

    /** One fix: a change of heading of 45° or more with a sideways pull counts as a sharp turn. */
    fun recordTurn(lateral: Float, bearing: Float) {
        if (lastBearing >= 0) {
            // Wraps the difference into -180 to 180 before abs. Going from 350° to 10° gives ((10
            // - 350) % 360 + 540) % 360 - 180 = 20.
            val change = abs(((bearing - lastBearing) % 360 + 540) % 360 - 180)
            if (change >= TURN_DEGREES && lateral >= TURN_LATERAL) turns++
        }
        lastBearing = bearing
    }

    fun recordAy(ay: Float) {
        maxAy = max(maxAy, abs(ay))
    }

    /** A hard start or brake counts once, when the pull along the car first passes the limit. */
    fun recordAcceleration(ay: Float) {
        val over = abs(ay) >= HARD_ACC
        // Pulls of 1, 4, 5, 2, 4 give two events: one at the first 4, and another at the last 4
        // because the 2 rearms the flag.
        if (over && !ayOver) ayEvents++
        ayOver = over
    }

    fun recordSpeed(speed: Float) {
        speedSum += speed
        speedCount++
        maxSpeed = max(maxSpeed, speed)
        val over = speed > OVER_SPEED
        if (over && !speedOver) speedEvents++
        speedOver = over
    }

    /** A swerve counts once, when the sideways pull first passes the limit; without a heading (-1) it is not judged. */
    fun recordAxBearing(ax: Float, bearing: Float) {
        maxAx = max(maxAx, abs(ax))
        // A sample without a heading also clears the flag, so the next hard sample with a heading
        // counts anew.
        val over = bearing != -1f && abs(ax) >= HARD_ACC
        if (over && !axOver) axEvents++
        axOver = over
    }

    /** Turn score, less the share of the trip the phone was in use ([rate], 0 to 1). */
    fun scoreTurn(rate: Float): Int = clamp(100 - 10.0 * turns - 100.0 * rate)

    fun scoreAx(time: Long): Int = eventScore(axEvents, time)

    fun scoreAy(time: Long): Int = eventScore(ayEvents, time)

    fun scoreSpeed(time: Long): Int = eventScore(speedEvents, time)

    /** km/h */
    fun averageSpeed(): Int = if (speedCount == 0) 0 else (speedSum / speedCount * 3.6).roundToInt()

    fun maxAx(): Int = maxAx.roundToInt()

    fun maxAy(): Int = maxAy.roundToInt()

    /** km/h */
    fun maxSpeed(): Int = (maxSpeed * 3.6).roundToInt()

    /** Weighted scores, less [deduct] points and 10 more when the top speed passed 120 km/h. */
    fun computeScore(ay: Int, ax: Int, speed: Int, maxSpeed: Int, deduct: Int, turn: Int): Int =
        clamp(0.3 * ay + 0.2 * ax + 0.2 * speed + 0.3 * turn - deduct - if (maxSpeed > 120) 10 else 0)

    fun reset() {
        ayEvents = 0; ayOver = false
        axEvents = 0; axOver = false
        speedEvents = 0; speedOver = false
        turns = 0; lastBearing = -1f
        maxAx = 0f; maxAy = 0f; maxSpeed = 0f
        speedSum = 0.0; speedCount = 0
    }

    /** 10 points off per event an hour; trips under ten minutes count as ten minutes. */
    private fun eventScore(events: Int, time: Long): Int = clamp(100 - 10.0 * events * 3_600_000 / max(time, 600_000L))

    private fun clamp(score: Double): Int = score.coerceIn(0.0, 100.0).roundToInt()
}
