/*
 * Starts MainActivity for any broadcast that reaches it, with no check on the action;
 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver context.
 */
package com.velbedex.renberio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.velbedex.renberio.MainActivity

class BootBroadcastReceiver : BroadcastReceiver(){
    override fun onReceive(context: Context, intent: Intent) {
        val launch = Intent(context, MainActivity::class.java)
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(launch)
    }
}
