/*
 * Collects activity lifecycle lambdas for a DSL: each function stores its block in the property of
 * the same name, so a second call replaces the first. Nothing here invokes them.
 */
package com.renberio.baselib.callback2

import android.app.Activity
import android.os.Bundle

/**
 * DSL holder for activity lifecycle lambdas; unset ones stay null and are skipped.
 */
class ActivityCallbacks {
    var onCreate: ((Activity, Bundle?) -> Unit)? = null
    var onSaveInstanceState: ((Activity, Bundle?) -> Unit)? = null
    var onStart: ((Activity) -> Unit)? = null
    var onResume: ((Activity) -> Unit)? = null
    var onPause: ((Activity) -> Unit)? = null
    var onStop: ((Activity) -> Unit)? = null
    var onDestroy: ((Activity) -> Unit)? = null

    /**
     * Same name as the property; trailing-lambda calls such as onCreate { a, b -> } resolve to
     * these functions.
     */
    fun onCreate(block: (Activity, Bundle?) -> Unit) {
        onCreate = block
    }

    fun onSaveInstanceState(block: (Activity, Bundle?) -> Unit) {
        onSaveInstanceState = block
    }

    fun onStart(block: (Activity) -> Unit) {
        onStart = block
    }

    fun onResume(block: (Activity) -> Unit) {
        onResume = block
    }

    fun onPause(block: (Activity) -> Unit) {
        onPause = block
    }

    fun onStop(block: (Activity) -> Unit) {
        onStop = block
    }

    fun onDestroy(block: (Activity) -> Unit) {
        onDestroy = block
    }
}
