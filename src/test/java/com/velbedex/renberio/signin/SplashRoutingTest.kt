/*
 * Checks where the splash screen sends the app, depending on the saved token, the binding flag and
 * what the server answers. launch builds the splash, lets its delayed work and any request run,
 * and returns the class of the activity it started. Tests set prefs or the server store before
 * calling it. One test re-creates the application between launches to imitate a restart.
 */
package com.velbedex.renberio.signin

import android.os.Looper
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.SplashActivity
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.time.Duration

@RunWith(AppTestRunner::class)
class SplashRoutingTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshProcess()

    /** Starts from the launcher and returns the class of the screen the splash opens. */
    private fun launch(): String {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper two seconds so delayed work the splash posted runs; a request
        // it makes is then waited for through its finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil("the splash to move on") { splash.isFinishing }
        // Reading the start also removes it from Robolectric's record, so launch can be called
        // twice in one test.
        return shadowOf(app).nextStartedActivity.component!!.className
    }

    @Test
    fun savedBoundNumberGoesStraightHome() {
        // A saved token with the bound flag set leads straight home.
        AppConfigPrefs.saveString("token", "saved-token")
        AppConfigPrefs.saveBoolean("binding_phone", true)
        assertEquals(MainActivity::class.java.name, launch())
        // Umeng's common SDK found its asms companion at the app's start
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"))
    }

    @Test
    fun aSavedTokenTheServerNoLongerTakesGoesToSignIn() {
        // A token the server no longer accepts leads to the sign-in screen.
        AppConfigPrefs.saveString("token", "expired-token")
        assertEquals(LoginActivity::class.java.name, launch())
    }

    @Test
    fun afterARestartTheServerIsAskedWhetherTheNumberIsBound() {
        // signIn leaves behind a token the server accepts.
        signIn("wx-splash")
        // The app restarts: a new process has no headers; the saved token has to be sent again
        freshProcess()
        // Koin has to be stopped before onCreate runs again, because starting it while a context
        // is already started fails.
        stopKoin()
        app.onCreate()

        assertEquals(BindingPhoneActivity::class.java.name, launch())

        val store = StandInServer.store
        // Once the server's account has a number, the next launch goes home and saves both the
        // bound flag and that number.
        synchronized(store) { store.accountsByWechatCode.getValue("wx-splash").mobile = "13812342222" }
        assertEquals(MainActivity::class.java.name, launch())
        assertTrue(AppConfigPrefs.getBoolean("binding_phone"))
        assertEquals("13812342222", AppConfigPrefs.getString("mobile"))
    }
}
