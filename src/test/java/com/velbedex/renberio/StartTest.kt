/*
 * Checks a cold start with no saved token: after the splash delay, the app starts LoginActivity,
 * finishes the splash, and the login guide pager has three pages.
 */
package com.velbedex.renberio

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.viewpager2.widget.ViewPager2
import com.velbedex.renberio.db.DBManager
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(AppTestRunner::class)
class StartTest {

    @Test
    fun splashOpensLoginGuideWithoutSavedToken() {
        val app = RuntimeEnvironment.getApplication()
        // AppApplication.onCreate ran to its end: the database is open.
        assertTrue(DBManager.daoSession.trackDao.count() >= 0)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper two seconds so the splash's delayed work runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // If nothing was started, next is null and the test fails on the following line.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Building from the captured intent gives LoginActivity the extras the splash put into it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        val pager = login.findViewById<ViewPager2>(R.id.viewPager2)
        assertEquals(3, pager.adapter!!.itemCount)
    }
}
