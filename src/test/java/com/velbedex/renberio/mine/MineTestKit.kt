/*
 * Holds the mine tests' shared helpers: waitUntil polls a condition while running the main looper,
 * and signIn logs in through RenberioApi and keeps the returned token.
 */
package com.velbedex.renberio.mine

import android.os.Looper
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.api.RenberioApi
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import server.Account
import server.StandInServer

/** Replies arrive on OkHttp/IO threads: idle the main looper until [done] holds, for at most [seconds]. */
fun waitUntil(what: String, seconds: Int = 10, done: () -> Boolean) {
    // Once the deadline passes, the loop stops and the test fails with the awaited thing named.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // A short sleep gives other threads time to post replies between polls.
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** Signs in with WeChat code [code] the way the login screen does, and returns the server's account. */
fun signIn(code: String): Account {
    var token: String? = null
    RenberioApi.login(code, { token = it }, { fail("login failed: $it") })
    waitUntil("login") { token != null }
    // Reads the account the server made for this code; the token goes into AppConfigPrefs, so
    // later requests are sent as this account.
    return synchronized(StandInServer.store) { StandInServer.store.accountsByWechatCode[code]!! }
        .also { AppConfigPrefs.saveString("token", token!!) }
}
