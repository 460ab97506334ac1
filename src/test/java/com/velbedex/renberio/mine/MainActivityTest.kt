/*
 * Checks MainActivity's tab switching and the boot receiver. The shown helper lists the tags of
 * the tab fragments that are not hidden, so each wait compares against exactly one tag. One test
 * signs in and opens the main screen with a nickname extra. It switches tabs by tapping the bar
 * and by posting IntentEvents on the EventBus, and checks which screens get started. The other
 * test calls the boot receiver directly and checks the activity it starts.
 */
package com.velbedex.renberio.mine

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.velbedex.renberio.module.achievement.ui.activity.InviteFriendsActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.velbedex.renberio.receiver.BootBroadcastReceiver
import com.velbedex.renberio.AppTestRunner
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class MainActivityTest {

    /**
     * The fragment tags MainActivity gives its three tabs; shown keeps only fragments with one of
     * these, so other fragments are ignored.
     */
    private val tabs = listOf(MainActivity.TAB_HOME, MainActivity.TAB_ACHIEVEMENT, MainActivity.TAB_MINE)

    // The tabs not hidden (the permission walk may add fragments of its own)
    private fun MainActivity.shown(): List<String> =
        supportFragmentManager.fragments.filter { it.tag in tabs && !it.isHidden }.mapNotNull(Fragment::getTag)

    @Test
    fun opensOnHomeTabAndSwitchesTabsByBarAndByEvents() {
        signIn("main-tabs")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("nickname", "小王").putExtra("avatar", "")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idles the main looper until the home fragment is the only visible tab.
        waitUntil("home tab") { main.shown() == listOf(MainActivity.TAB_HOME) }
        assertEquals("小王", main.nickname)

        main.findViewById<android.view.View>(R.id.tabMine).performClick()
        waitUntil("mine tab") { main.shown() == listOf(MainActivity.TAB_MINE) }
        assertTrue(main.findViewById<android.view.View>(R.id.tabMine).isSelected)
        main.findViewById<android.view.View>(R.id.tabAchievement).performClick()
        waitUntil("achievement tab") { main.shown() == listOf(MainActivity.TAB_ACHIEVEMENT) }

        // Another screen asks for the car picker: the Mine tab comes up and opens it
        EventBus.getDefault().postSticky(IntentEvent(EventType.CAR))
        waitUntil("mine tab after CAR") { main.shown() == listOf(MainActivity.TAB_MINE) }
        // Drains every started activity, since the permission walk may have started others before
        // the car picker; the assertion message lists them all.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList()
        assertTrue(started.toString(), CarSelectListActivity::class.java.name in started)

        EventBus.getDefault().post(IntentEvent(EventType.TANKING))
        waitUntil("achievement tab after TANKING") { main.shown() == listOf(MainActivity.TAB_ACHIEVEMENT) }

        // SHARE: the achievement tab comes up and starts the invite
        main.selectTab(MainActivity.TAB_HOME)
        EventBus.getDefault().post(IntentEvent(EventType.SHARE))
        waitUntil("achievement tab after SHARE") { main.shown() == listOf(MainActivity.TAB_ACHIEVEMENT) }
        assertEquals(InviteFriendsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun bootOpensMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        BootBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // A receiver has no task of its own, so an activity started from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
