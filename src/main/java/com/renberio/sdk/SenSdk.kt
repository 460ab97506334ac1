package com.renberio.sdk

import android.content.Context
import com.renberio.sdk.listener.AlertCallback

/**
 * Single-element enum gives one process-wide instance holding one StrokeRecorder.
 */
enum class SenSdk {
    instance;

    private val mSenSdkWrapper = StrokeRecorder()

    fun init(context: Context, uid: String, callback: AlertCallback) {
        mSenSdkWrapper.start(context, uid, callback)
    }

    fun testStart() {
        mSenSdkWrapper.startRecording()
    }

    fun testEnd() {
        mSenSdkWrapper.stopRecording()
    }
}
