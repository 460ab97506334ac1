/*
 * Exposes one enum instance whose init starts a StrokeRecorder and whose test methods start and
 * stop its recording.
 */
package com.renberio.sdk

import android.content.Context
import com.renberio.sdk.listener.AlertCallback

enum class SenSdk {
    instance;

    private val strokeRecorder = StrokeRecorder()

    fun init(context: Context, uid: String, callback: AlertCallback) {
        strokeRecorder.start(context, uid, callback)
    }

    fun testStart() {
        strokeRecorder.startRecording()
    }

    fun testEnd() {
        strokeRecorder.stopRecording()
    }
}
