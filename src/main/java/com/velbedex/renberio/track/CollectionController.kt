/*
 * Connects CollectionStateMachine to a trip recorder and to client callbacks. StateHolderAction is
 * the machine's action: its state hooks notify the controller's TrackCallback, and its data hooks
 * start or stop StateRecorder. StateRecorder feeds LocationTracker fixes into a
 * DataCollectionMachine and turns that machine's listener calls into StateCallback events, which
 * drive the state machine. The recorder's controller must be set through StateMachineHolder, and
 * its events through setCallback, before start runs. Otherwise the first listener call throws on
 * the uninitialised lateinit field.
 */
package com.velbedex.renberio.track

import android.location.Location
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.DataCollectionMachine
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.sensor.SensorController

/** What a TrackService2 client (e.g. a manual record screen) is told. */
interface TrackCallback {
    fun onPrepare() {}
    fun onStart() {}
    fun onStop() {}
}

/**
 * Each hook defaults to a no-op. Setting a hook again replaces the earlier block rather than
 * adding to it.
 */
class TrackBuilder : TrackCallback {
    private var prepare: () -> Unit = {}
    private var start: () -> Unit = {}
    private var stop: () -> Unit = {}

    fun onPrepare(block: () -> Unit) { prepare = block }
    fun onStart(block: () -> Unit) { start = block }
    fun onStop(block: () -> Unit) { stop = block }

    override fun onPrepare() = prepare()
    override fun onStart() = start()
    override fun onStop() = stop()
}

/** Clients' callbacks, told after the service's own, until finish. */
class TaskQueue {
    private val callbacks = mutableListOf<TrackCallback>()

    fun enqueue(callback: TrackCallback) { callbacks.add(callback) }

    fun finish() = callbacks.clear()

    /**
     * The returned callback reads the live list on every event, so clients enqueued after build
     * are still notified. toList copies the list first, so a client that enqueues or calls finish
     * during the loop does not disturb the iteration.
     */
    fun build(block: TrackBuilder.() -> Unit): TrackCallback {
        val own = TrackBuilder().apply(block)
        return object : TrackCallback {
            override fun onPrepare() { own.onPrepare(); callbacks.toList().forEach { it.onPrepare() } }
            override fun onStart() { own.onStart(); callbacks.toList().forEach { it.onStart() } }
            // Stop runs in the reverse order to the other events: clients are told first, and the
            // service's own block runs last.
            override fun onStop() { callbacks.toList().forEach { it.onStop() }; own.onStop() }
        }
    }
}

interface TrackerApi {
    fun start()
    fun stop()
    fun isRunning(): Boolean
    fun setCallback(callback: TrackCallback)
    fun getState(): CollectionStateMachine.State?
}

class CollectorConfig(val action: CollectionAction)

class CollectorDelegate(action: CollectionAction) : CollectionAction by action

class CollectionController(config: CollectorConfig) : CollectionStateMachine(config.action) {
    var callback: TrackCallback? = null

    /**
     * Every state except IDLE counts as collecting, including WAITING before recording has begun.
     */
    fun isCollecting() = state != State.IDLE
}

/**
 * Records a trip with the live machine (ManualRecorder while the manual flag is set, else
 * AutoCollection) fed by [monitor]'s fixes, and turns the machine's events into the state
 * machine's: recording begun, trip ended, machine stopped.
 */
class StateRecorder(private val monitor: LocationTracker) : LocationTracker.TrackLocationCallback {
    private var machine: DataCollectionMachine? = null
    lateinit var events: StateCallback
    lateinit var controller: CollectionController

    /**
     * The manual flag is read on each start, so a later start can choose a different machine.
     * Sensors start before the machine is chosen.
     */
    fun start() {
        SensorController.initialize(AppContextHolder.context)
        SensorController.startListening()
        val m = if (DriveTrackController.isManualRecording()) ManualRecorder else AutoCollection
        machine = m
        m.listener = object : DataCollectionMachine.StateListener {
            override fun onStateChanged(state: RecordState) {
                // Only the RECORDING state is passed on. From WAITING it reports onRecording, from
                // RESUMING it reports onRecordingStarted, and in any other controller state it is
                // dropped.
                if (state != RecordState.RECORDING) return
                when (controller.state) {
                    CollectionStateMachine.State.WAITING -> events.onRecording()
                    CollectionStateMachine.State.RESUMING -> events.onRecordingStarted()
                    else -> {}
                }
            }
            override fun onTrackEnded(cancel: Boolean) {
                // Ends only a trip the state machine still sees as recording. It always passes
                // false, whatever cancel value the machine reported.
                if (controller.state == CollectionStateMachine.State.RECORDING) events.onEnding(false)
            }
            override fun onStarted() {}
            override fun onRecording() {}
            override fun onStopped() {
                if (controller.state != CollectionStateMachine.State.IDLE) events.onAborted(false)
            }
        }
        // init runs with the listener already attached. Tracking starts last, so no fix can arrive
        // before the machine is initialised.
        m.init()
        monitor.startTracking(AppContextHolder.context, this)
    }

    /**
     * Tracking stops before the machine, so no new fixes are fed to it while it stops.
     */
    fun stop() {
        monitor.stopTracking(AppContextHolder.context)
        machine?.stop()
    }

    /**
     * Fixes that arrive before the first start find no machine and are dropped.
     */
    override fun onLocation(location: Location) {
        machine?.onLocation(location)
    }
}

class StateMachineHolder(val recorder: StateRecorder) {
    fun setStateMachine(controller: CollectionController) {
        recorder.controller = controller
    }
}

/**
 * The callback is read from the controller on every call, so replacing it takes effect at once. A
 * null callback silences the hooks.
 */
class StateHolderAction(private val holder: StateMachineHolder) : CollectionAction {
    private val callback get() = holder.recorder.controller.callback

    override fun setCallback(callback: StateCallback) { holder.recorder.events = callback }
    override fun start() {}
    /**
     * Waiting and resuming both map to onPrepare, and starting and resuming recording both map to
     * onStart, so clients cannot tell a fresh trip from a resumed one.
     */
    override fun enterWaiting() { callback?.onPrepare() }
    override fun enterResuming() { callback?.onPrepare() }
    override fun startRecording() { callback?.onStart() }
    override fun resumeRecording() { callback?.onStart() }
    override fun endRecording(cancel: Boolean) {}
    /**
     * Active means DriveTrackController has a recording track, not that this recorder is running.
     */
    override fun isActive() = DriveTrackController.hasRecordingTrack()
    override fun reset() {}
    /**
     * The recorder stops before clients are told.
     */
    override fun stop(cancel: Boolean) {
        holder.recorder.stop()
        callback?.onStop()
    }
    /**
     * waitForData and resume both call recorder.start, which initialises the machine again.
     */
    override fun waitForData() = holder.recorder.start()
    override fun recordData() {}
    override fun resume() = holder.recorder.start()
    override fun finishRecording() = holder.recorder.stop()
}
