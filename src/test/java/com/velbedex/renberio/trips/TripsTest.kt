/*
 * Tests the trip list, a trip's detail and share page and the phone-setting guide. The trips come
 * from two places: tracks stored on the phone by trip, and journeys placed on the server by
 * uploaded. row scrolls the list to a position and idles so that row's holder is laid out, and
 * text reads one field from it. Every test signs in first except the guide test, which needs an
 * empty list.
 */
package com.velbedex.renberio.trips

import android.content.Intent
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.TextureMapView
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.db.DBManager
import com.velbedex.renberio.home.idle
import com.velbedex.renberio.home.signIn
import com.velbedex.renberio.home.waitUntil
import com.velbedex.renberio.module.home.ui.activity.ShareStrokeActivity
import com.velbedex.renberio.module.home.ui.activity.StrokeActivity
import com.velbedex.renberio.module.home.ui.activity.StrokeDetailActivity
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.velbedex.renberio.track.RecordState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The trip list, a trip's detail and its travel mode, against trips stored on the phone and the stand-in server. */
@RunWith(AppTestRunner::class)
class TripsTest {

    private fun open() = Robolectric.buildActivity(StrokeActivity::class.java).setup().get()
    private fun StrokeActivity.list() = findViewById<LRecyclerView>(R.id.strokeList)
    /**
     * Scrolling and idling bind the holder at that position; !! fails the test if it still is not
     * laid out.
     */
    private fun StrokeActivity.row(position: Int): RecyclerView.ViewHolder {
        list().scrollToPosition(position)
        idle()
        return list().findViewHolderForAdapterPosition(position)!!
    }
    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    @Test
    fun listShowsFinishedTripsNewestFirstByPages() {
        val me = signIn("trips-list")
        // Four finished trips, every second one uploaded, and one still recording that the list
        // leaves out.
        for (day in 1..4) trip(me, "2026-12-0$day 08:00:00", 60 + day, if (day % 2 == 0) RecordState.UPLOAD_FINISH else RecordState.COMPLETE)
        trip(me, "2026-12-09 08:00:00", 99, RecordState.RECORDING)
        // Uploaded with no geocoded address: its row shows all the same
        DBManager.daoSession.trackDao.run { update(loadAll().first().apply { startAddress = null; endAddress = null }) }
        val activity = open()
        val list = activity.list()
        // The first page holds three of the four finished trips.
        assertEquals(3, list.adapter!!.itemCount)
        val first = activity.row(0)
        // Newest first: the fourth trip, scored 60 + 4 = 64, with its 20-minute duration after the
        // start time, and the driving mode a new trip starts with.
        assertEquals("2026-12-04", first.text(R.id.tvDate))
        assertEquals("08:00:00  20分钟", first.text(R.id.tvTime))
        assertEquals("64 分", first.text(R.id.tvScore))
        assertEquals("驾车模式", first.text(R.id.tvDriveMode))
        // Its route file is drawn as one polyline on the row's map.
        assertEquals(1, first.itemView.findViewById<TextureMapView>(R.id.llMapview).map.polylines.size)

        // Scrolling to the end loads the next page; an empty page ends loading.
        repeat(2) { list.smoothScrollToPosition(list.adapter!!.itemCount - 1); repeat(20) { idle() } }
        // All four finished trips are now listed, the oldest last.
        assertEquals(4, list.adapter!!.itemCount)
        assertEquals("2026-12-01", activity.row(3).text(R.id.tvDate))

        // Pulling down starts again from the newest trip.
        trip(me, "2026-12-05 09:00:00", 88)
        // Refreshing reloads only the first page, now headed by the trip just added.
        list.forceToRefresh()
        idle()
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("2026-12-05", activity.row(0).text(R.id.tvDate))
    }

    @Test
    fun modeOfAnUploadedTripGoesToTheServerAndOfALocalTripStaysOnThePhone() {
        val me = signIn("trips-mode")
        val journeyId = uploaded(me)
        val local = trip(me, "2026-12-01 08:00:00", 70)
        // The synced trip is the newer one, so it is row 0 and the local trip row 1.
        val synced = trip(me, "2026-12-02 08:00:00", 80, journeyId = journeyId)
        val activity = open()

        activity.row(0).itemView.findViewById<View>(R.id.llDriveMode).performClick()
        // Passenger is mode 1, and the change reaches both the server's journey and the phone's
        // row.
        pickMode(R.id.rlDiverModePassenger)
        waitUntil { activity.row(0).text(R.id.tvDriveMode) == "乘车模式" }
        assertEquals(1, serverMode(journeyId))
        assertEquals(1, storedMode(synced))

        activity.row(1).itemView.findViewById<View>(R.id.llDriveMode).performClick()
        // Bus is mode 2; with no journey id it is stored at once on the phone only, and the
        // server's journey keeps mode 1.
        pickMode(R.id.rlDiverModeBus)
        assertEquals("大巴模式", activity.row(1).text(R.id.tvDriveMode))
        assertEquals(2, storedMode(local))
        assertEquals(1, serverMode(journeyId))
    }

    @Test
    fun modeChangeTheServerRefusesIsRolledBack() {
        val me = signIn("trips-mode-refused")
        // The server holds no journey with this id, so the change fails, the toast shows, and both
        // the stored mode and the label go back to driving, mode 0.
        val track = trip(me, "2026-12-01 08:00:00", 70, journeyId = "not-on-server")
        val activity = open()
        activity.row(0).itemView.findViewById<View>(R.id.llDriveMode).performClick()
        pickMode(R.id.rlDiverModeTrain)
        waitUntil { ShadowToast.getTextOfLatestToast() == "设置失败" }
        assertEquals(0, storedMode(track))
        assertEquals("驾车模式", activity.row(0).text(R.id.tvDriveMode))
    }

    @Test
    fun detailShowsScoreIndexesAndRouteAndReportsTheNewMode() {
        val me = signIn("trips-detail")
        val journeyId = uploaded(me)
        trip(me, "2026-12-01 08:00:00", 85, journeyId = journeyId)
        val activity = open()
        activity.row(0).itemView.performClick()
        // The list opens the detail for a result, so the detail's reply can update the row.
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        val detail = Robolectric.buildActivity(StrokeDetailActivity::class.java, started).setup().get()

        assertEquals("85 分", detail.findViewById<TextView>(R.id.tvScore).text.toString())
        val rows = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // The detail shows five index rows, in this order.
        assertEquals(listOf("速度", "急加速", "急刹车", "急转弯", "开车使用手机"),
            (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() })
        val map = detail.findViewById<TextureMapView>(R.id.mapView).map
        assertEquals(1, map.polylines.size)
        // The markers carry the start and end addresses that trip stored.
        assertEquals(listOf("人民广场", "陆家嘴"), map.markers.map { it.snippet })

        detail.findViewById<TextView>(R.id.btnDriveMode).performClick()
        pickMode(R.id.rlDiverModeTrain)
        waitUntil { detail.findViewById<TextView>(R.id.tvDiverModel).text == "火车模式" }
        // Train is mode 3 on the server.
        assertEquals(3, serverMode(journeyId))

        detail.onBackPressed()
        // Leaving the detail after a change puts an isMode flag in its result; handing that result
        // back to the list refreshes the row's label.
        val result: Intent = shadowOf(detail).resultIntent
        assertTrue(result.getBooleanExtra("isMode", false))
        shadowOf(activity).receiveResult(started, shadowOf(detail).resultCode, result)
        assertEquals("火车模式", activity.row(0).text(R.id.tvDriveMode))
    }

    @Test
    fun sharePageOfAOneDigitScoreStylesItsUnit() {
        val me = signIn("trips-share-low")
        trip(me, "2026-12-01 08:00:00", 7)
        val activity = open()
        activity.row(0).itemView.performClick()
        val detail = Robolectric.buildActivity(StrokeDetailActivity::class.java, shadowOf(activity).nextStartedActivityForResult.intent).setup().get()
        detail.findViewById<View>(R.id.btnShare).performClick()
        val share = Robolectric.buildActivity(ShareStrokeActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The score text is styled, so it comes back as a Spanned.
        val score = share.findViewById<TextView>(R.id.tvScore).text as Spanned
        assertEquals("7 分", score.toString())
        val unit = score.getSpans(0, score.length, AbsoluteSizeSpan::class.java).single()
        // For "7 分" the single size span covers index 2 to 3, the unit after the digit and the
        // space.
        assertEquals(2 to 3, score.getSpanStart(unit) to score.getSpanEnd(unit))
    }

    @Test
    fun phoneSettingOpensTheBrandsAutoStartGuide() {
        val activity = open()
        // No trips are stored, so the empty layout shows.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
        activity.findViewById<View>(R.id.imgPhoneSetting).performClick()
        val guide = ShadowDialog.getLatestDialog()
        // The default brand gets the guide whose title is the str_white_list_hw_start_title
        // string.
        assertEquals(activity.getString(R.string.str_white_list_hw_start_title), guide.findViewById<TextView>(R.id.tvStartTitle).text)
        guide.findViewById<View>(R.id.tvPowerSetting).performClick()
        // Opening power settings saves set_power and starts the app details settings screen.
        assertTrue(AppConfigPrefs.getBoolean("set_power"))
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        guide.findViewById<View>(R.id.tvViewTutorial).performClick()
        assertEquals(WhiteListSettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // With the brand set to HUAWEI, the same button opens a different dialog, titled in its
        // tvTitle view.
        ShadowBuild.setBrand("HUAWEI")
        activity.findViewById<View>(R.id.imgPhoneSetting).performClick()
        assertEquals("开启后台权限", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTitle).text)
    }
}
