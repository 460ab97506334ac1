/*
 * Drives automatic trip recording as a singleton collection machine, acting once per tick of a
 * timer task. Each tick reads the inherited state. In WAIT it runs a wait clock and stops once the
 * configured maximum wait is exceeded, or starts a record once a last location and a point time
 * exist. In RECORDING it either ends the record on resume timeout or stores a sensor point and
 * saves the track for resume. waitStartTime carries the wait clock across ticks, and stop finishes
 * an open record before going back to IDLE.
 */
package com.velbedex.renberio.track

import com.fenvatro.apk.record.DataCollectionMachine
import com.fenvatro.apk.record.TrackConfigHolder
import com.fenvatro.apk.record.AppContextHolder
import com.velbedex.renberio.sensor.SensorController
import com.umeng.analytics.MobclickAgent
import java.util.TimerTask

/** 自动数据采集 */
object AutoCollection : DataCollectionMachine() {
    override val tag = "AutoCollection"

    /**
     * Post-incremented on every tick and read only to limit the "Running" log to ticks 0, 50, 100
     * and so on.
     */
    private var collectCount: Int = 0
    /**
     * Counts RECORDING ticks. With saveInterval 5, ticks 0, 5 and 10 pass true as the last
     * argument of saveTrackForResume.
     */
    private var saveCount: Int = 0
    /**
     * Zero means no wait is running; otherwise it holds the wall-clock milliseconds at which WAIT
     * was first seen.
     */
    private var waitStartTime: Long = 0
    /**
     * Read once when the object initializes, so later config changes do not reach it.
     */
    private var waitTimeout: Long = TrackConfigHolder.config.maxWaitTime
    fun setWaitStartTime(waitStartTime: Long) {
        this.waitStartTime = waitStartTime
    }

    fun getWaitStartTime(): Long {
        return waitStartTime
    }

    fun waitTimeoutMillis(): Long = waitTimeout


    class CollectionTask : TimerTask() {
        override fun run() {
            val count = collectCount++
            if (count % 50 == 0) {
                // log once every 50 runs.
                log("Running")
            }
            when (state) {
                RecordState.WAIT -> {
                    // The first WAIT tick only starts the clock. For example, with a 60000 ms
                    // limit and a start at 1000, a tick at 61001 is 60001 ms in and stops the
                    // machine.
                    if (waitStartTime == 0L) {
                        setWaitStartTime(System.currentTimeMillis())
                    } else if (System.currentTimeMillis() - waitStartTime > waitTimeoutMillis()) {
                        // reset
                        setWaitStartTime(0)
                        log("wait long time ${waitTimeoutMillis()}, stop")
                        stop()
                        // Returning skips the location check, so no record is started on a machine
                        // that was just stopped.
                        return
                    }
                    lastLocation?.let {
                        // A location alone is not enough: a point time of 0 keeps the machine
                        // waiting.
                        if (lastPointTime != 0L) {
                            log("Code 2")
                            MobclickAgent.onEvent(
                                AppContextHolder.context,
                                "start_record_count"
                            )
                            startRecord(it)
                        }
                    }
                }
                RecordState.RECORDING -> {
                    // Clears the wait clock so a later return to WAIT starts a fresh wait.
                    setWaitStartTime(0)
                    if (isResumeTimeout()) {
                        // State moves off RECORDING before stop runs, so stop does not call
                        // finishRecord on the track that endRecord already handled.
                        state = RecordState.CALCULATING
                        endRecord(currentTrack)
                        stop()
                    } else {
                        mode = 0
                        val now = System.currentTimeMillis()
                        recordSensorPoint(lastLocation, SensorController.latestSensor, now)
                        saveTrackForResume(
                            currentTrack,
                            now,
                            saveCount++ % TrackConfigHolder.config.saveInterval == 0
                        )
                    }
                }
                else -> {
                    // Every other state clears the wait clock as well.
                    setWaitStartTime(0)
                }
            }
        }
    }

    override fun createTimerTask(): TimerTask {
        // Returns a new task on each call, because a java.util.TimerTask cannot be scheduled again
        // once used.
        return CollectionTask()
    }

    override fun clearState() {
        state = RecordState.IDLE
    }

    override fun stop() {
        if (state == RecordState.RECORDING) {
            finishRecord(currentTrack, false)
        }
        reset()
        // IDLE is set after the base stop, so it is the state left behind.
        super.stop()
        state = RecordState.IDLE
    }
}
