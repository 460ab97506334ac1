/*
 * Keeps boolean flags by key in a private "red_point" preferences file, where unset keys read as
 * false.
 */
package com.velbedex.renberio.common

import android.content.Context
import android.content.SharedPreferences

class RedPointStore(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("red_point", Context.MODE_PRIVATE)
    fun getFlag(key: String): Boolean = prefs.getBoolean(key, false)
    /**
     * Defaults to true, and apply writes asynchronously.
     */
    fun setFlag(key: String, value: Boolean = true) = prefs.edit().putBoolean(key, value).apply()
}
