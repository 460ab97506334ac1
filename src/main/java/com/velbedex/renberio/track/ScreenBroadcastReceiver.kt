/*
 * Forwards both screen-on and screen-off broadcasts to TrackHelper.onScreenStateChanged. Any other
 * action is only logged.
 */
package com.velbedex.renberio.track

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        TrackLogger.log("ScreenBroadcastReceiver", "onReceive: action=${intent?.action}")
        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF,Intent.ACTION_SCREEN_ON -> {
                // A null context cannot be passed on, so the event is dropped.
                if (context != null) {
                    TrackHelper.onScreenStateChanged(context)
                }
            }
        }
    }

}
