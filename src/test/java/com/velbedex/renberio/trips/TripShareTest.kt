/*
 * Walks from the trip list to a trip's detail and its share page, then tries the share dialog's
 * three choices. choose opens the dialog, taps one row and idles, so each choice leaves its
 * started activity or toast ready to check. Saving has to come first, because both WeChat shares
 * are expected to send the file it wrote.
 */
package com.velbedex.renberio.trips

import android.Manifest
import android.os.Environment
import android.view.View
import android.widget.ImageView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.home.idle
import com.velbedex.renberio.home.installWeChat
import com.velbedex.renberio.home.signIn
import com.velbedex.renberio.home.waitUntil
import com.velbedex.renberio.module.home.ui.activity.ShareStrokeActivity
import com.velbedex.renberio.module.home.ui.activity.StrokeActivity
import com.velbedex.renberio.module.home.ui.activity.StrokeDetailActivity
import com.velbedex.renberio.weight.MyTextureMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * A trip's share page: saved as an image, or sent to WeChat's timeline or a chat. Native graphics, like the home
 * share (WeChat takes a thumbnail of at most 64 KB); runs in the native-graphics surefire execution.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class TripShareTest {

    @Test
    fun sharePageIsSavedOrSentToWeChat() {
        // signIn returns the platform id the trip is stored under.
        val me = signIn("trips-share")
        trip(me, "2026-12-01 08:00:00", 85)
        // Saving the image needs the external storage write permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // installWeChat makes WeChat present, so the share choices start its activities.
        installWeChat()
        val list = Robolectric.buildActivity(StrokeActivity::class.java).setup().get()
        list.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.strokeList).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The row's tap starts the detail, and building it from that intent carries the trip over.
        val detail = Robolectric.buildActivity(StrokeDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        detail.findViewById<View>(R.id.btnShare).performClick()
        // Built from the detail's start intent; trip's route file has five lines, one point each,
        // which the share map's polyline has to hold.
        val share = Robolectric.buildActivity(ShareStrokeActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // The detail's route comes along.
        assertEquals(5, share.findViewById<MyTextureMapView>(R.id.mapView).map.polylines[0].points.size)

        // Each choice reopens the dialog from the share button, because tapping a row leaves it.
        fun choose(choice: Int) {
            share.findViewById<View>(R.id.btnShare).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
            idle()
        }
        // Saving shows a toast, fills the share image and writes exactly one file under "demoapp"
        // on external storage.
        choose(R.id.llShareDownload)
        waitUntil { ShadowToast.getTextOfLatestToast() == "保存成功" }
        assertNotNull(share.findViewById<ImageView>(R.id.imgShare).drawable)
        val saved = File(Environment.getExternalStorageDirectory(), "demoapp").listFiles()!!.single()

        // The timeline share sends the saved file's path with scene 1, the WeChat SDK's timeline
        // scene.
        choose(R.id.llShareCircle)
        val timeline = shadowOf(share).nextStartedActivity
        assertEquals("com.tencent.mm", timeline.component!!.packageName)
        assertEquals(saved.path, timeline.getStringExtra("_wximageobject_imagePath"))
        assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        // The chat share uses scene 0, the chat scene; -1 would mean the extra is missing.
        choose(R.id.llShareWechat)
        assertEquals(0, shadowOf(share).nextStartedActivity.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
    }
}
