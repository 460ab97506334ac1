/*
 * Implements every MobPushReceiver callback with an empty body. Open subclasses can override only
 * the push, notification, alias or tag events they need, and the rest are silently ignored.
 */
package com.velbedex.renberio.receiver

import android.content.Context
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushNotifyMessage
import com.mob.pushsdk.MobPushReceiver

/**
 * 推送接收器
 *
 */
open class EmptyMobPushReceiver : MobPushReceiver {

    override fun onCustomMessageReceive(context: Context?, message: MobPushCustomMessage?) {

    }

    override fun onNotifyMessageReceive(context: Context?, message: MobPushNotifyMessage?) {

    }

    override fun onNotifyMessageOpenedReceive(context: Context?, message: MobPushNotifyMessage?) {

    }

    override fun onAliasCallback(context: Context?, alias: String?, operation: Int, errorCode: Int) {
    }

    override fun onTagsCallback(context: Context?, tags: Array<out String>?, operation: Int, errorCode: Int) {

    }
}
