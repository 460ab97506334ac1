/*
 * Both entry points make the same AutoStartUtils2 call; the Activity variant only narrows the
 * argument type.
 */
package com.renberio.baselib.utils

import android.app.Activity
import android.content.Context

/**
 * 打开自启动设置页（见 AutoStartUtils2）
 */
object AutoStartUtils {

    fun openAutoStart(context: Context) {
        AutoStartUtils2.openAutoStartSettings(context)
    }

    fun openAutoStartPage(activity: Activity) {
        AutoStartUtils2.openAutoStartSettings(activity)
    }
}
