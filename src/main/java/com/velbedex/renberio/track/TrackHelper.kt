/*
 * Pairs a runtime receiver registration with a flag, so stop is safe to call whether or not start
 * ran. It also offers static helpers: five mock-switch reads, and a screen check that sends
 * TrackService2 the "lock" action when the screen is not interactive.
 */
package com.velbedex.renberio.track

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import com.velbedex.renberio.mock.MockConfig

/**
 * While an auto track records, screen on/off reach ScreenBroadcastReceiver (the system sends them
 * only to receivers registered at run time); a screen turned off brings LockScreenActivity up
 * through TrackService2. The lock screen's screen and wake-lock behaviours are mock switches.
 */
class TrackHelper {
    private val receiver = ScreenBroadcastReceiver()
    private var registered = false

    fun start(context: Context) {
        // A single filter carries both actions, so one receiver gets both screen on and screen
        // off.
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) })
        registered = true
    }

    /** A track that ended while waiting never registered the receiver. */
    fun stop(context: Context) {
        if (registered) context.unregisterReceiver(receiver)
        registered = false
    }

    companion object {
        fun isKeepScreenOn() = MockConfig.getBoolean("KEEP_SCREEN_ON")
        fun isTurnScreenOn() = MockConfig.getBoolean("TURN_SCREEN_ON")
        fun isDismissKeyguard() = MockConfig.getBoolean("DISMISS_KEYGUARD")
        fun isFullWakeLock() = MockConfig.getBoolean("FULL_WAKE_LOCK")
        fun isPartialWakeLock() = MockConfig.getBoolean("PARTIAL_WAKE_LOCK")

        /** Logs whether the screen is on. */
        fun isInteractive(context: Context): Boolean {
            // isInteractive is true while the screen is on and ready for input. The result is
            // logged on every call.
            val interactive = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive
            TrackLogger.log("TrackHelper", "interactive=$interactive")
            return interactive
        }

        fun onScreenStateChanged(context: Context) {
            // Only a non-interactive screen sends the intent; a screen turning on does nothing
            // here.
            if (!isInteractive(context)) {
                context.startService(Intent(context, TrackService2::class.java).setAction("lock"))
            }
        }
    }
}
