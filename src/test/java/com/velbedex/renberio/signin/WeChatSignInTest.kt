/*
 * Runs the WeChat sign-in from the login screen through WXEntryActivity to the next screen.
 * signInWithWeChat taps the button and has WeChat's answer delivered. It then builds the entry
 * activity from the intent that answer produced. The tests check where the app goes for a new
 * account, for an account with a bound number and for a code the server rejects.
 */
package com.velbedex.renberio.signin

import android.view.View
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import com.velbedex.renberio.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class WeChatSignInTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshProcess()

    /** Taps the WeChat button (no WeChat app here, so the request goes nowhere) and hands back WeChat's answer. */
    private fun signInWithWeChat(code: String): Pair<LoginActivity, WXEntryActivity> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // With no WeChat to receive it, the tap starts nothing; the answer below is what drives
        // the sign-in.
        login.findViewById<View>(R.id.llLoginWeChat).performClick()
        val answer = weChatAnswer(code)
        // Proves the channel's intent targets the entry activity before that activity is built
        // from it.
        assertEquals(WXEntryActivity::class.java.name, answer.component!!.className)
        return login to Robolectric.buildActivity(WXEntryActivity::class.java, answer).setup().get()
    }

    @Test
    fun newAccountGoesOnToPhoneBinding() {
        val (login, entry) = signInWithWeChat("wx-new-user")
        // Both the login screen and the entry activity finish once the server answers; a new
        // account has no number, so binding comes next.
        waitUntil("the login screen to move on") { login.isFinishing }
        assertTrue(entry.isFinishing)
        assertTrue(AppConfigPrefs.getString("token").isNotEmpty())
        assertEquals(BindingPhoneActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun accountWithBoundNumberGoesHome() {
        accountWithMobile("wx-bound-user", "13900000001")
        val (login, _) = signInWithWeChat("wx-bound-user")
        waitUntil("the login screen to move on") { login.isFinishing }
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // A bound account goes home with a nickname in the intent and its number saved in prefs.
        assertTrue(next.getStringExtra("nickname")!!.isNotEmpty())
        assertEquals("13900000001", AppConfigPrefs.getString("mobile"))
    }

    @Test
    fun failedExchangeShowsItsErrorAndStaysOnLogin() {
        // The toast carries the status line of the failed exchange.
        val (login, entry) = signInWithWeChat("invalid")
        waitUntil("WeChat's answer to be handled") { entry.isFinishing }
        assertEquals("error:400 Bad Request", ShadowToast.getTextOfLatestToast())
        // Runs anything queued after the toast, so the checks below see that login neither
        // finished nor started another screen.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(login.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("", AppConfigPrefs.getString("token"))
    }
}
