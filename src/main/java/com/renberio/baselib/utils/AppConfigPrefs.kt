/*
 * Stores app settings in one private SharedPreferences file named app_config, using typed save and
 * get calls. Call init before any other method, because prefs and prefsEditor are lateinit and
 * throw if read first. Every save reuses the single shared editor and writes asynchronously with
 * apply. keepPowerAndStartFlags instead commits synchronously.
 */
package com.renberio.baselib.utils

import android.content.Context
import android.content.SharedPreferences

object AppConfigPrefs {
    /** Callers also reach the object as AppConfigPrefs.instance. */
    val instance get() = this

    private lateinit var prefs: SharedPreferences
    private lateinit var prefsEditor: SharedPreferences.Editor

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        prefsEditor = prefs.edit()
    }

    fun saveString(key: String, content: String) {
        prefsEditor.putString(key, content).apply()
    }

    fun getString(key: String): String {
        // A missing key returns the empty-string default, so callers get an empty string rather
        // than null.
        return prefs.getString(key, "")!!
    }

    fun saveLong(key: String, value: Long) {
        prefsEditor.putLong(key, value).apply()
    }
    fun saveInt(key: String, value: Int) {
        prefsEditor.putInt(key, value).apply()
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return prefs.getLong(key,defaultValue)
    }

    fun getInt(key: String): Int {
        return prefs.getInt(key,0)
    }

    fun saveBoolean(key: String, value: Boolean) {
        prefsEditor.putBoolean(key, value).apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }


    /**
     * 清除其他Key, 只保留power和start
     * 使用commit同步提交
     */
    fun keepPowerAndStartFlags(){
        val power = prefs.getBoolean("set_power", false)
        val start = prefs.getBoolean("set_start", false)
        // Both flags are read before clearing, and the editor applies clear first, so the two puts
        // survive the commit.
        prefsEditor.clear().putBoolean("set_power", power).putBoolean("set_start", start).commit()
    }
}
