/*
 * Drives the phone-binding screen from a signed-in start. Sending a number switches the screen
 * from the phone step to the code step. The code StandInServer recorded is then typed back, and
 * the server's account store is checked afterwards. open signs in first so requests carry the
 * token, and only then builds the screen. sendCodeTo must come before enterCode, and every test
 * begins from freshProcess so no header or sticky event carries over from an earlier one.
 */
package com.velbedex.renberio.signin

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.mine.ui.widget.CodeView
import com.velbedex.renberio.module.mine.ui.widget.PhoneEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.StandInServer
import java.time.Duration

@RunWith(AppTestRunner::class)
class PhoneBindingTest {
    /**
     * Set by open before any view getter below is used; the getters look their views up on every
     * read, so they always follow the current screen.
     */
    private lateinit var screen: BindingPhoneActivity
    private val phoneStep get() = screen.findViewById<View>(R.id.clPhone)
    private val codeStep get() = screen.findViewById<View>(R.id.clCode)
    private val trySend get() = screen.findViewById<TextView>(R.id.tvTrySend)

    @Before
    fun setUp() = freshProcess()

    private fun open(wechatCode: String) {
        signIn(wechatCode)
        screen = Robolectric.buildActivity(BindingPhoneActivity::class.java).setup().get()
    }

    private fun sendCodeTo(mobile: String) {
        val input = screen.findViewById<PhoneEditText>(R.id.edPhone)
        input.setText(mobile)
        // The field formats while it is filled: an 11-digit number reads back as three digits, a
        // space, four digits, a space and the last four.
        assertEquals(mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7), input.text.toString())
        screen.findViewById<View>(R.id.btnNext).performClick()
        // Sending the code goes through the server, so the step change is waited for rather than
        // asserted straight away.
        waitUntil("the code step") { codeStep.visibility == View.VISIBLE }
    }

    private fun enterCode(code: String) {
        screen.findViewById<CodeView>(R.id.edCode).setText(code)
        screen.findViewById<View>(R.id.btnComplete).performClick()
    }

    @Test
    fun codeIsSentResentAfterTheCountdownAndBindsTheNumber() {
        open("wx-binding")
        sendCodeTo("13812345678")
        assertEquals(View.GONE, phoneStep.visibility)
        // The resend button stays disabled while the countdown runs.
        assertFalse(trySend.isEnabled)
        val first = StandInServer.lastCode("13812345678")

        // A minute passes: the countdown reads the wall clock, its ticks run on the looper
        val sendTime = ReflectionHelpers.getField<Long>(screen, "sendTime")
        // Moving the private send time back by 60 000 ms makes the countdown see a whole minute
        // gone; one second of looper time then runs the tick that enables resending.
        ReflectionHelpers.setField(screen, "sendTime", sendTime - 60_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(trySend.isEnabled)
        trySend.performClick()
        waitUntil("the countdown to restart") { !trySend.isEnabled }
        val second = StandInServer.lastCode("13812345678")!!
        // The resent code must differ from the first, so the binding below proves the newest code
        // is the one accepted.
        assertTrue(second != first)

        enterCode(second)
        // A successful binding finishes this screen and starts the main screen; the server then
        // maps the number to this WeChat code.
        waitUntil("the number to be bound") { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
        val store = StandInServer.store
        assertEquals("wx-binding", synchronized(store) { store.accountByMobile("13812345678")?.wechatCode })
    }

    @Test
    fun wrongCodeAndNumberOfAnotherAccountShowTheirMessages() {
        // Another account already holds this number, so binding it later has to be refused.
        accountWithMobile("wx-other", "13900000002")
        open("wx-mistakes")
        sendCodeTo("13812340000")
        // Of two fixed codes, whichever differs from the one sent is entered, so the code is wrong
        // on every run.
        enterCode(if (StandInServer.lastCode("13812340000") == "000000") "111111" else "000000")
        waitUntil("the wrong-code message") { ShadowToast.getTextOfLatestToast() == "绑定失败" }

        // Back from the code step returns to the phone step, so the second number is sent from the
        // same screen.
        screen.onBackPressed()
        sendCodeTo("13900000002")
        enterCode(StandInServer.lastCode("13900000002")!!)
        waitUntil("the already-bound message") { ShadowToast.getTextOfLatestToast() == "该手机号已绑定其他微信账户" }
        // Neither refusal finishes the screen.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun backFromTheCodeStepReturnsToThePhoneStepAndFromThereSignsOut() {
        open("wx-going-back")
        sendCodeTo("13812341111")
        screen.onBackPressed()
        assertEquals(View.VISIBLE, phoneStep.visibility)
        assertEquals(View.GONE, codeStep.visibility)
        // Going back also clears the number already typed.
        assertEquals("", screen.findViewById<PhoneEditText>(R.id.edPhone).text.toString())
        assertFalse(screen.isFinishing)
        // Deleting the digit before the space that follows "138" leaves "13"
        val phone = screen.findViewById<PhoneEditText>(R.id.edPhone)
        phone.setText("1381")
        // In the form the field gives "1381", "138 1", index 4 is the last digit; the next delete
        // at index 2 then takes the 8.
        phone.text!!.delete(4, 5)
        phone.text!!.delete(2, 3)
        assertEquals("13", phone.text.toString())

        // The back arrow on the phone step signs out: the screen finishes and no token stays
        // saved.
        screen.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(screen.isFinishing)
        assertEquals("", AppConfigPrefs.getString("token"))
    }
}
