/*
 * Registers one Application.ActivityLifecycleCallbacks built from a DSL block. The block fills an
 * ActivityCallbacks holder once, when this is called, and each lifecycle event is then forwarded
 * to the matching lambda in that holder; events whose lambda is null do nothing.
 */
package com.renberio.baselib.ext

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.renberio.baselib.callback2.ActivityCallbacks

fun Application.setActivityLifecycleCallbacks(dsl: ActivityCallbacks.() -> Unit) {
    val callbacks = ActivityCallbacks()
    callbacks.dsl()
    // Nothing here unregisters the listener, so it stays registered for the life of the
    // Application.
    registerActivityLifecycleCallbacks(object :
        Application.ActivityLifecycleCallbacks {
        override fun onActivityPaused(activity: Activity) {
            callbacks.onPause?.invoke(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            callbacks.onResume?.invoke(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            callbacks.onStart?.invoke(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            callbacks.onDestroy?.invoke(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // The same outState bundle is passed through, so a lambda can write state into it.
            callbacks.onSaveInstanceState?.invoke(activity, outState)
        }

        override fun onActivityStopped(activity: Activity) {
            callbacks.onStop?.invoke(activity)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            callbacks.onCreate?.invoke(activity, savedInstanceState)
        }
    })
}
