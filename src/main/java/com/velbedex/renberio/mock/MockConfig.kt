/*
 * Reads boolean switches from AppConfigPrefs. isMockEnabled reads the key "mock", and getBoolean
 * and isFlagSet read whatever key they are given, in the same way.
 */
package com.velbedex.renberio.mock

import com.renberio.baselib.utils.AppConfigPrefs

/** The mock switches, kept where the mock screens keep theirs (AppConfigPrefs). */
object MockConfig {
    fun getBoolean(key: String) = AppConfigPrefs.getBoolean(key)

    fun isMockEnabled() = AppConfigPrefs.getBoolean("mock")

    fun isFlagSet(flag: String) = AppConfigPrefs.getBoolean(flag)
}
