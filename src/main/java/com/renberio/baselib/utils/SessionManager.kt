/*
 * Session values are read straight from AppConfigPrefs, the same read SpUtils.get makes; clear
 * delegates to keepPowerAndStartFlags.
 */
package com.renberio.baselib.utils

/**
 * 登录会话：保存在 AppConfigPrefs 中
 */
object SessionManager {

    fun get(key: String): String = AppConfigPrefs.getString(key)

    /**
     * 退出登录：清除会话，只保留权限设置标记
     */
    fun clear() {
        AppConfigPrefs.keepPowerAndStartFlags()
    }
}
