/*
 * Drives DriveStatisticsActivity on Robolectric. Trips go into the phone's database or
 * StandInServer's store, the screen is built, and the tests poll the chart, the index list, the
 * suggestion and the saved preferences until background loads land. Each test signs in first
 * through the app's login call, which sets the token and platformId preferences that the helpers
 * read. Agreement state lives on the server account, so a test either sets it directly or clicks
 * through the dialog.
 */
package com.velbedex.renberio.home

import android.Manifest
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.module.home.ui.activity.DriveStatisticsActivity
import com.velbedex.renberio.weight.chart.CurveChart
import com.renberio.baselib.utils.AppConfigPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.Account
import server.Journey
import server.StandInServer

/** The home tab (StatisticsFragment, shown on its own by DriveStatisticsActivity) against the stand-in server. */
@RunWith(AppTestRunner::class)
class HomeStatisticsTest {
    /**
     * Read fresh on each use, so it always gives the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** AppApplication starts Koin, whose context outlives the test's application. */
    @After
    fun stopAppKoin() {
        stopKoin()
    }

    @Test
    fun statisticsComeFromStoredTripsAndRefreshOnResume() {
        // The returned platformId ties the local trips below to this user.
        val platformId = signIn("home-stats")
        // Marks the server account as signed so no agreement dialog covers the screen.
        signAgreement()
        // Newest trip today (30 km, 80), one 3 days ago (10 km, 60); a mode 1 trip and another user's trip don't count.
        addTrack(platformId, 0, "08:00:00", 30.0, 80, speed = 90, acce = 70, brake = 60, turn = 85, phone = 95)
        addTrack(platformId, 3, "09:00:00", 10.0, 60, speed = 50, acce = 90, brake = 80, turn = 60, phone = 40)
        addTrack(platformId, 0, "20:00:00", 50.0, 10, mode = 1, speed = 5)
        addTrack("someone-else", 0, "10:00:00", 50.0, 10, speed = 5)

        // setup() runs create, start, resume and the first layout, which starts the statistics
        // load.
        val controller = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup()
        val activity = controller.get()
        val chart = activity.findViewById<CurveChart>(R.id.trendChart)
        // The load finishes on other threads, so the test polls the newest point (index 14, window
        // 0) rather than reading the chart before it is filled.
        waitUntil { chart.dataList[0].points[14].y != 0f }
        // Window 0 (days 0..13) weighs 80 by 30 km and 60 by 10 km; windows 1..3 see only the older trip.
        assertEquals(listOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 60f, 60f, 60f, 75f), chart.dataList[0].points.map { it.y })
        assertEquals(View.VISIBLE, chart.visibility)
        // The saved score is the newest window's value, 75 here.
        assertEquals(75, AppConfigPrefs.getInt("score"))
        // Only the shape of the saved badge list is checked: a JSON array of objects.
        assertTrue(AppConfigPrefs.getString("badge_score").startsWith("[{"))

        // Five index rows; speed is (30*90 + 10*50)/40 = 80 -> 4 dark stars.
        val list = activity.findViewById<RecyclerView>(R.id.indexList)
        // The rows are bound after the load, so the test waits for all five children.
        waitUntil { list.childCount == 5 }
        val speedRow = list.getChildAt(0)
        assertEquals("速度", speedRow.findViewById<TextView>(R.id.tvName).text.toString())
        // Counts which of the five star images use the dark star drawable.
        val stars = listOf(R.id.imgStart1, R.id.imgStart2, R.id.imgStart3, R.id.imgStart4, R.id.imgStart5)
            .count { shadowOf(speedRow.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_dark }
        assertEquals(4, stars)
        // The fifth row is the phone-use category, matching the last score field of a trip.
        assertEquals("开车使用手机", list.getChildAt(4).findViewById<TextView>(R.id.tvName).text.toString())

        // The suggestion is for the weakest category of the newest trip: brake (60).
        assertEquals(app.getString(R.string.str_drive_suggest_sudden_brake), activity.findViewById<TextView>(R.id.tvDriveSuggestInfo).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llSuggest).visibility)

        // A trip stored while the screen is away shows when it comes back.
        controller.pause().stop()
        addTrack(platformId, 0, "12:00:00", 40.0, 100, speed = 100)
        // Resuming reloads from the database, which now also holds the 40 km trip scored 100.
        controller.restart().resume()
        waitUntil { chart.dataList[0].points[14].y == 88f }  // (2400 + 600 + 4000) / 80 = 87.5, rounded half up
        // The saved score follows the reload.
        assertEquals(88, AppConfigPrefs.getInt("score"))

        // One stored while it shows comes with a swipe down.
        addTrack(platformId, 0, "13:00:00", 20.0, 20, speed = 20)
        // The swipe fires the refresh listener, which reloads: 100 km in all and 7400 weighted
        // points.
        swipeDown(activity.findViewById(R.id.swipeRefreshLayout))
        waitUntil { chart.dataList[0].points[14].y == 74f }  // (7000 + 400) / 100
    }

    @Test
    fun noTripsShowTheEmptyState() {
        // A fresh code gives a fresh account with no trips, on the phone or on the server.
        signIn("home-empty")
        signAgreement()
        val activity = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        // The empty view appears only after the load, so it is polled.
        waitUntil { activity.findViewById<View>(R.id.llDataEmpty).visibility == View.VISIBLE }
        // The chart is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.trendChart).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.llSuggest).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llSuggestEmpty).visibility)
        // With no trips the saved score stays 0.
        assertEquals(0, AppConfigPrefs.getInt("score"))
    }

    @Test
    fun agreementIsAskedUntilSignedAndThePercentileIsSaved() {
        // There is no signAgreement call here, so the agreement dialog must appear.
        val platformId = signIn("home-consent")
        // Uploaded trips on the server: mine scores 80, two other drivers 70 and 90.
        serverJourney(platformId, 80)
        serverJourney(otherAccount("home-driver-a").platformId, 70)
        serverJourney(otherAccount("home-driver-b").platformId, 90)

        val first = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        // Waits for the fragment tagged protocol_dialog, which is added only after the screen has
        // heard from the server.
        val dialog = waitForAgreementDialog(first)
        val webView = dialog.requireView().findViewById<WebView>(R.id.webView)
        // The dialog's WebView loads the consent page from the server; only the end of the path is
        // checked.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("/consent-service/consents/tripco-user-agreement/view"))
        dialog.requireView().findViewById<View>(R.id.btnSure).performClick()
        // Signing is a server call, so the test polls the account record rather than the UI.
        waitUntil { account().agreementSigned }
        // Accepting keeps the screen open.
        assertFalse(first.isFinishing)
        // The percentile saved is the server's answer for this driver (50 with only the trips above on the server).
        var percentile: String? = null
        // Asks the server directly for the score details; the third callback argument is the
        // percentile string.
        RenberioApi.fetchScoreDetails { _, _, p -> percentile = p }
        waitUntil { percentile != null && AppConfigPrefs.getString("percent").isNotEmpty() }
        // The screen stores the same value with a percent sign appended.
        assertEquals("$percentile%", AppConfigPrefs.getString("percent"))

        // Signed stays signed: the next visit asks nothing.
        val second = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        // An absence cannot be polled for, so settle gives the screen's replies a fixed time to
        // arrive before the test checks that no dialog was added.
        settle()
        assertNull(second.supportFragmentManager.findFragmentByTag("protocol_dialog"))

        // Someone who declines leaves the screen.
        signIn("home-decline")
        val third = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        // Cancel declines the agreement.
        waitForAgreementDialog(third).requireView().findViewById<View>(R.id.btnCancel).performClick()
        idle()
        assertTrue(third.isFinishing)
        // Declining leaves the server account unsigned.
        assertFalse(account().agreementSigned)
    }

    @Test
    fun shareSavesTheCapturedPage() {
        // A new account: its avatar is the picture the server gives it, which the page waits for before its capture
        val platformId = signIn("home-share")
        addTrack(platformId, 0, "08:00:00", 30.0, 80, speed = 90, acce = 70, brake = 60, turn = 85, phone = 95)
        // Saving the captured image writes to external storage, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        waitForAgreementDialog(activity).requireView().findViewById<View>(R.id.btnSure).performClick()
        val chart = activity.findViewById<CurveChart>(R.id.trendChart)
        // With one 80-point trip, window 0 reads 80, the score share() expects to see on the page.
        waitUntil { chart.dataList[0].points[14].y == 80f }

        // 保存图片: ShareHomeActivity draws the page with the user's name and score, captures it to a file, and the
        // image stays on the phone (WeChat's timeline and chats: HomeShareWeChatTest).
        assertNull(share(activity, R.id.llShareDownload, expectWeChat = false))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())

        // Back on the share page before its capture: no image comes back, so nothing is shared or said saved
        val toasts = ShadowToast.shownToastCount()
        for (choice in listOf(R.id.llShareCircle, R.id.llShareWechat, R.id.llShareDownload)) {
            activity.findViewById<View>(R.id.btnShare).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            // Takes the ShareHomeActivity intent and answers it as cancelled with no data.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivity, Activity.RESULT_CANCELED, null)
            idle()
        }
        // Nothing was started after the cancelled results.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(toasts, ShadowToast.shownToastCount())
    }

    /**
     * Drags a SwipeRefreshLayout down as a finger would, then triggers its listener by hand.
     */
    private fun swipeDown(view: SwipeRefreshLayout) {
        // All events share one timestamp, used as both the down time and the event time.
        val time = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f, y, 0))
        // The gesture starts 10 px from the top, at the horizontal middle.
        touch(MotionEvent.ACTION_DOWN, 10f)
        (1..20).forEach { touch(MotionEvent.ACTION_MOVE, 10f + it * 40) }
        touch(MotionEvent.ACTION_UP, 810f)
        // The layout has accepted the pull and begun refreshing.
        assertTrue(view.isRefreshing)
        // On a phone the spinner's move into place ends on a drawn frame and calls the listener; no frames are drawn here
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(view)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /**
     * The store is shared with server threads, so every write holds its lock; this sets the flag
     * without going through the dialog.
     */
    private fun signAgreement() = synchronized(StandInServer.store) { account().agreementSigned = true }

    /**
     * getOrPut returns the same account for a repeated code and otherwise creates one with a new
     * id.
     */
    private fun otherAccount(code: String): Account = synchronized(StandInServer.store) {
        StandInServer.store.accountsByWechatCode.getOrPut(code) { Account(StandInServer.store.newId(), code) }
    }

    /**
     * Adds an uploaded journey with empty track bytes; its JSON carries the score, a 10 km length
     * and mode 0.
     */
    private fun serverJourney(platformId: String, score: Int) = synchronized(StandInServer.store) {
        StandInServer.store.journeys += Journey(StandInServer.store.newId(), platformId, "Android", "", "track.txt", ByteArray(0),
            """{"score":$score,"driveLength":10.0,"mode":0}""")
    }
}
