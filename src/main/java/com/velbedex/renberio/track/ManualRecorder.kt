/*
 * Runs a manual recording through a timer task that polls a shared state machine. In WAIT it
 * starts a track once a location and a point time exist. In RECORDING it samples sensor and
 * location on each tick and saves resume data, and it ends the track when the resume timeout is
 * reached.
 */
package com.velbedex.renberio.track

import com.fenvatro.apk.record.DataCollectionMachine
import com.fenvatro.apk.record.TrackConfigHolder
import com.velbedex.renberio.sensor.SensorController
import java.util.TimerTask

object ManualRecorder : DataCollectionMachine() {
    private var counter: Int = 0
    private var tick: Int = 0
    override val tag = "**[ManualCollection]**"

    override fun createTimerTask(): TimerTask {
        return RecordTask()
    }

    override fun stop() {
        if (state == RecordState.RECORDING) {
            finishRecord(currentTrack, false)
        }
        reset()
        super.stop()
    }

    override fun clearState() {
        this.state = RecordState.IDLE
    }

    class RecordTask : TimerTask() {
        override fun run() {
            // log the current state every 50 ticks
            if (tick++ % 50 == 0) {
                log("Running ${RecordState.describe(state)}")
            }
            when (state) {
                RecordState.WAIT -> {
                    val location = lastLocation
                    if (location != null && lastPointTime != 0L) {
                        startRecord(location)
                    }
                }
                RecordState.RECORDING -> {
                    if (isResumeTimeout()) {
                        // Setting CALCULATING before stop() keeps stop from also calling
                        // finishRecord, which it does only in RECORDING.
                        state = RecordState.CALCULATING
                        endRecord(currentTrack)
                        stop()
                        return
                    }
                    mode = 0
                    val curTime = System.currentTimeMillis()
                    recordSensorPoint(lastLocation, SensorController.latestSensor, curTime)
                    // The flag is true once every saveInterval calls, e.g. a saveInterval of 10
                    // gives true on counts 0, 10 and 20.
                    saveTrackForResume(currentTrack, curTime, counter++ % TrackConfigHolder.config.saveInterval == 0)
                }
                else -> {}
            }

        }
    }
}
