/*
 * Same AppConfigPrefs read as SessionManager.get, under another name.
 */
package com.renberio.baselib.utils

/**
 * 读取 AppConfigPrefs 中的字符串
 */
object SpUtils {

    fun get(key: String): String = AppConfigPrefs.getString(key)
}
