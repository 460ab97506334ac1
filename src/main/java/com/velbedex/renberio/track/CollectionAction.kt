/*
 * Declares the two sides of the collection state machine. CollectionAction holds the work the
 * machine triggers, and StateCallback carries the events an action reports back, after being
 * handed over through setCallback. DefaultStateCallback ignores every event, so a subclass
 * overrides only the ones it needs.
 */
package com.velbedex.renberio.track

/** What CollectionStateMachine runs in each state and on each transition. */
interface CollectionAction {
    fun setCallback(callback: StateCallback)
    fun start()
    fun enterWaiting()
    fun enterResuming()
    fun startRecording()
    fun resumeRecording()
    fun endRecording(cancel: Boolean)
    fun isActive(): Boolean
    fun reset()
    fun stop(cancel: Boolean)
    fun waitForData()
    fun recordData()
    fun resume()
    fun finishRecording()
}

/** The events that move CollectionStateMachine. */
interface StateCallback {
    fun onWaiting()
    fun onResuming()
    fun onRecordingStarted()
    fun onRecording()
    fun onEnding(cancel: Boolean)
    /**
     * recordData defaults to false for callers that omit it; overrides inherit that default.
     */
    fun onFinished(recordData: Boolean = false)
    fun onAborted(cancel: Boolean)
    fun onStop(cancel: Boolean)
}

open class DefaultStateCallback : StateCallback {
    override fun onWaiting() {}
    override fun onResuming() {}
    override fun onRecordingStarted() {}
    override fun onRecording() {}
    override fun onEnding(cancel: Boolean) {}
    override fun onFinished(recordData: Boolean) {}
    override fun onAborted(cancel: Boolean) {}
    override fun onStop(cancel: Boolean) {}
}
