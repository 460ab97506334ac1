/*
 * Drives a data-collection cycle through IDLE, WAITING, RECORDING, ENDING and RESUMING. At
 * construction the action gets TransitionListener as its callback and is then started. It reports
 * progress through that callback, which forwards each event to a DefaultStateCallback, checks the
 * current state, runs the matching action step, records the new state and then calls
 * dispatchStateAction for the per-state work. StateActions lets other code inject finish, stop,
 * abort or state-dependent cancel events.
 */
package com.velbedex.renberio.track

/**
 *@Note: 数据采集状态机。状态机处于某个state时，会触动action的方法；
 *@Note: 状态机触发状态切换时，会触动用户重新实现的callback的方法。
 */
open class CollectionStateMachine(protected val action: CollectionAction) {
    enum class State {
        IDLE,
        WAITING,
        RESUMING,
        RECORDING,
        ENDING
    }

    var state: State = State.IDLE
        private set
    /**
     * Set by every onFinished; onStop uses it to choose between going back to WAITING and a full
     * reset.
     */
    var needsResume = false

    //状态执行的action封装
    val actions = StateActions()

    inner class StateActions {
        fun resume() {
            listener.onFinished()
        }

        fun stopRecording() {
            listener.onFinished(true)
        }

        fun abort() {
            listener.onAborted(false)
        }

        // What cancel does depends on the state: WAITING aborts to IDLE, RESUMING stops, RECORDING
        // begins ending; IDLE and ENDING ignore it.
        fun cancel() {
            when (state) {
                State.WAITING -> {
                    listener.onAborted(false)
                }
                State.RESUMING -> {
                    listener.onStop(false)
                }
                State.RECORDING -> {
                    listener.onEnding(false)
                }
                else -> {
                }
            }
        }
    }

    /**
     * 状态转移监听器
     */
    open inner class TransitionListener(private val delegate: StateCallback?) : StateCallback {
        override fun onWaiting() {
            delegate?.onWaiting()
            // WAITING may follow IDLE or RESUMING; from any other state updateState throws.
            updateState(State.WAITING, State.IDLE, State.RESUMING) { action.enterWaiting() }
        }

        override fun onResuming() {
            delegate?.onResuming()
            updateState(State.RESUMING, State.IDLE) { action.enterResuming() }
        }

        override fun onRecordingStarted() {
            delegate?.onRecordingStarted()
            updateState(State.RECORDING, State.RESUMING) { action.resumeRecording() }
        }

        override fun onRecording() {
            delegate?.onRecording()
            updateState(State.RECORDING, State.WAITING) { action.startRecording() }
        }

        override fun onEnding(cancel: Boolean) {
            delegate?.onEnding(cancel)
            updateState(State.ENDING, State.RECORDING) { action.endRecording(cancel) }
        }

        override fun onFinished(recordData: Boolean) {
            delegate?.onFinished(recordData)
            needsResume = recordData
            // onFinished sets no state itself; outside IDLE it only stores needsResume.
            if (state != State.IDLE) return
            // 需要 resume
            if (action.isActive()) {
                action.reset()
                listener.onResuming()
                return
            }
            // 不需要 resume 但是需要进入下个 WAITING 状态
            if (!recordData) {
                action.reset()
                listener.onWaiting()
                return
            }
            // 不需要 resume, 也不需要进入下个 WAITING 状态， 即停留在 IDLE 状态
            writeLog("needn't resume")
        }

        override fun onAborted(cancel: Boolean) {
            delegate?.onAborted(cancel)
            // No from states are given, so an abort is accepted in every state.
            updateState(
                State.IDLE,
                exec = { action.stop(cancel) }
            )
        }

        override fun onStop(cancel: Boolean) {
            delegate?.onStop(cancel)
            action.endRecording(cancel)
            // Only a cancel with no stored resume request returns to WAITING; every other stop
            // resets to IDLE.
            if (cancel && !needsResume) {
                listener.onWaiting()
                return
            }
            // 重置所有状态
            listener.onAborted(cancel)
        }
    }

    // 在状态转移监听器里， 向上一层报告
    protected val listener = TransitionListener(DefaultStateCallback())

    /**
     * Property initialisers and init blocks run in declaration order, so listener is already built
     * when it is handed to the action.
     */
    init {
        action.setCallback(listener)
        action.start()
    }

    private fun writeLog(string: String) {
        TrackLogger.log("Machine", string)
    }

    /**
     * 更新状态
     */
    private fun updateState(to: State, vararg from: State, exec: () -> Unit = {}) {
        // An empty from list skips the check; otherwise, e.g., onRecording while IDLE throws an
        // Error (not an Exception) saying from IDLE to RECORDING.
        if (from.isNotEmpty() && state !in from) {
            throw Error("bad state, from $state to $to, only from ${from.contentToString()}")
        }
        // exec runs while state still holds the old value; the new state's work is dispatched only
        // after the assignment.
        exec.invoke()
        writeLog("transition: $state -> $to")
        state = to
        // 分发对应状态的action
        dispatchStateAction()
    }

    /**
     * Called after every transition; IDLE has no per-state work.
     */
    @Synchronized
    fun dispatchStateAction() {
        when (state) {
            State.WAITING -> action.waitForData() // 切入等待数据的状态
            State.RECORDING -> action.recordData() // 记录数据
            State.RESUMING -> action.resume()
            State.ENDING -> action.finishRecording()
            else -> {
            }
        }
    }
}
