/*
 * Wrappers over AutoStartUtils2 that do nothing for a null context; getPhoneBrand needs no context
 * and always delegates.
 */
package com.renberio.baselib.utils

import android.content.Context

/**
 * 系统设置页跳转（见 AutoStartUtils2）；没有 context 时不做任何事
 */
object SettingUtils {

    fun openAutoStartSettings(context: Context?) {
        context?.let { AutoStartUtils2.openAutoStartSettings(it) }
    }

    fun openAppDetails(context: Context?) {
        context?.let { AutoStartUtils2.openAppDetails(it) }
    }

    fun getPhoneBrand(): String = AutoStartUtils2.getBrand()
}
