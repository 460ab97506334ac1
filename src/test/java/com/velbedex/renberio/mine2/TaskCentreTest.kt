/*
 * Drives the task-centre screen (TaskActivity) against StandInServer and reads its state from
 * which views are visible and the fill colour of the progress dots. The first test seeds the
 * account's activity: a like given to another account and a linked vehicle. It then follows the
 * check-in link that the screen starts and brings the same screen back to see check-in marked
 * done. The other two tests tap buttons on a freshly built TaskActivity and check which screen
 * starts and whether the task centre closes itself. The last one keeps a MainActivity behind it to
 * see which tab and screen MainActivity lands on.
 */
package com.velbedex.renberio.mine2

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.mine.signIn
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.achievement.ui.activity.InviteFriendsActivity
import com.velbedex.renberio.module.home.ui.activity.StrokeActivity
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.velbedex.renberio.module.mine.ui.activity.CheckInActivity
import com.velbedex.renberio.module.mine.ui.activity.IntegralRuleActivity
import com.velbedex.renberio.module.mine.ui.activity.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.net.URL

@RunWith(AppTestRunner::class)
class TaskCentreTest {
    /**
     * Fill colour of a dot that is not yet reached. The first test expects the second dot to have
     * it before check-in and to lose it after.
     */
    private val gray = 0xFFC8C8C8.toInt()

    /**
     * True only when the view is VISIBLE, so GONE and INVISIBLE both count as not shown.
     */
    private fun TaskActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Reads the solid colour of a dot drawn as a GradientDrawable. It throws if the image holds
     * another kind of drawable or the shape has no colour set.
     */
    private fun TaskActivity.dot(id: Int) = (findViewById<ImageView>(id).drawable as GradientDrawable).color!!.defaultColor

    /**
     * Builds a new TaskActivity through its whole start-up, clicks one button and returns the
     * activity. The caller can then read what it started and whether it is finishing.
     */
    private fun tap(button: Int): TaskActivity =
        Robolectric.buildActivity(TaskActivity::class.java).setup().get().also { it.findViewById<View>(button).performClick() }

    @Test
    fun tasksAndProgressFollowWhatTheAccountDidAndCheckInCompletesToday() {
        val friend = signIn("task-friend")
        val me = signIn("task-me")
        var liked = false
        // The callback's Boolean is stored and polled below, and only true lets the test go on.
        RenberioApi.likeAccount(friend.platformId) { liked = it }
        waitUntil("like") { liked }
        // The store is shared with the server's threads, so it is changed under its lock. With a
        // vehicle linked, the add-car task is expected to show its done image instead of its
        // button.
        synchronized(StandInServer.store) { me.vehicleHref = "https://api.carservice.example/vehicle-service/brands/b01/series/s011/models/m0111" }

        val controller = Robolectric.buildActivity(TaskActivity::class.java).setup()
        val task = controller.get()
        // Task state arrives in a reply, so the test waits for the first done mark before reading
        // any other view.
        waitUntil("tasks") { task.shown(R.id.imgAddCarSetting) }
        assertTrue(!task.shown(R.id.tvAddCarSetting) && task.shown(R.id.tvPermissionSetting) && task.shown(R.id.tvCheckInSetting))
        // The first progress dot is reached and the second is still gray. Today's dots match until
        // the check-in.
        assertTrue(task.dot(R.id.imgPoint1) != gray && task.dot(R.id.imgPoint2) == gray)
        assertTrue(task.dot(R.id.imgTodayPoint1) != gray && task.dot(R.id.imgTodayPoint2) == gray)

        // Check-in: the shop's sign-in link opens in CheckInActivity; landing on the sign page checks in
        task.findViewById<View>(R.id.tvCheckInSetting).performClick()
        // The start follows a reply, hence the wait. Peeking leaves the intent queued for the next
        // line to take.
        waitUntil("check-in page") { shadowOf(task).peekNextStartedActivity() != null }
        val page = shadowOf(task).nextStartedActivity
        assertEquals(CheckInActivity::class.java.name, page.component!!.className)
        // Only the URL from the checkIn extra is fetched. CheckInActivity itself is never built.
        URL(page.getStringExtra("checkIn")).openStream().use { it.readBytes() }
        // Pausing and resuming the same TaskActivity makes it pass through onResume again. After
        // that, the test expects the tasks to reload and show the check-in.
        controller.pause().resume()
        waitUntil("checked in") { task.shown(R.id.imgCheckInSetting) }
        // Done means the button is gone and today's second dot is no longer gray.
        assertTrue(!task.shown(R.id.tvCheckInSetting) && task.dot(R.id.imgTodayPoint2) != gray)
    }

    @Test
    fun buttonsOpenTheirScreens() {
        signIn("task-buttons")
        // Each entry holds the button, the screen it must start, and whether the task centre
        // finishes itself after starting it.
        listOf(
            Triple(R.id.tvPermissionSetting, WhiteListSettingActivity::class.java, true),
            Triple(R.id.tvLinkWarrantySetting, AssociatedPolicyActivity::class.java, true),
            Triple(R.id.tvMileageSetting, StrokeActivity::class.java, false),
            Triple(R.id.tvIndexSetting, StrokeActivity::class.java, false),
            Triple(R.id.tvIntegralRules, IntegralRuleActivity::class.java, false),
        ).forEach { (button, screen, finishes) ->
            val task = tap(button)
            // Each entry reads from its own new activity, so an earlier entry's start cannot show
            // up here.
            assertEquals(screen.name, shadowOf(task).nextStartedActivity.component!!.className)
            assertEquals(finishes, task.isFinishing)
        }
    }

    /** The task centre covers the main screen: add car, share and ranking reach it when it comes back. */
    @Test
    fun addCarShareAndRankingReachTheMainScreenBehindIt() {
        signIn("task-events")
        // MainActivity stays alive across all three entries, so each tap's effect is seen when it
        // comes back.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Drains every screen MainActivity started while setting up. The sequence stops at the
        // first null, so afterwards the queue holds only what a tap causes.
        generateSequence { shadowOf(main).nextStartedActivity }.count()
        listOf(
            Triple(R.id.tvAddCarSetting, MainActivity.TAB_MINE, CarSelectListActivity::class.java.name),
            Triple(R.id.tvShareSetting, MainActivity.TAB_ACHIEVEMENT, InviteFriendsActivity::class.java.name),
            Triple(R.id.tvRankingSetting, MainActivity.TAB_ACHIEVEMENT, null),
        ).forEach { (button, tab, opened) ->
            main.selectTab(MainActivity.TAB_HOME)
            // MainActivity is stopped while the task centre covers it, and the tap's effect is
            // expected only after start and resume.
            controller.pause().stop()
            // All three buttons close the task centre.
            assertTrue(tap(button).isFinishing)
            controller.start().resume()
            // The chosen tab may show only after posted work runs. A missing fragment (null) and a
            // hidden one both keep the wait going.
            waitUntil("tab $tab") { main.supportFragmentManager.findFragmentByTag(tab)?.isHidden == false }
            // The ranking entry expects null because it only switches tab and starts no screen.
            assertEquals(opened, shadowOf(main).nextStartedActivity?.component?.className)
        }
    }
}
