/*
 * Wraps one private SharedPreferences file with typed getters and setters that the SDK uses for
 * the user id, the grayscale scope and per-file alarm flags. init must run before any other call,
 * because both lateinit fields are set only there and reading them earlier throws.
 */
package com.renberio.sdk

import android.content.Context
import android.content.SharedPreferences

internal object PrefsStore {

    private lateinit var sp: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor

    internal fun init(context: Context) {
        sp = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        editor = sp.edit()
    }

    internal fun getString(key: String): String? {
        return sp.getString(key, "")
    }

    internal fun putInt(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    internal fun putString(key: String, content: String) {
        editor.putString(key, content).apply()
    }

    internal fun putBoolean(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    internal fun getInt(key: String): Int {
        return sp.getInt(key, 0)
    }

    internal fun getBoolean(key: String): Boolean {
        return sp.getBoolean(key, false)
    }

    internal fun remove(key: String) {
        // Unlike the puts, which apply asynchronously through the same shared editor, remove
        // commits synchronously.
        editor.remove(key).commit()
    }

}
