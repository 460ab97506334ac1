/*
 * One test walks the statistics page's share to WeChat. It signs in, gives the account an avatar,
 * adds a scored track, grants storage access and installs WeChat. It then opens
 * DriveStatisticsActivity, accepts the agreement dialog and waits until the chart shows the track,
 * so the captured page has data. It shares twice, first to the timeline and then to a chat, and
 * checks the target activity and scene number of each request. Koin is stopped after the test.
 */
package com.velbedex.renberio.home

import android.Manifest
import android.view.View
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.activity.DriveStatisticsActivity
import com.velbedex.renberio.weight.chart.CurveChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode

/**
 * The home tab's share to WeChat: the captured page goes out as a share request to WeChat's timeline or to a chat.
 * Native graphics: WeChat takes a thumbnail of at most 64 KB, which the legacy bitmaps' PNG encoder (uncompressed)
 * exceeds. Runs in a JVM of its own (surefire execution native-graphics in pom.xml).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
class HomeShareWeChatTest {

    @After
    fun stopAppKoin() {
        // The application's Koin context is stopped, so the next test's application can start its
        // own; starting Koin twice throws.
        stopKoin()
    }

    @Test
    fun shareSendsTheCapturedPageToWeChat() {
        val platformId = signIn("home-share-wechat")
        // The store is written under its lock because the server thread reads it.
        synchronized(server.StandInServer.store) { account().avatar = avatarDataUrl() }
        // The track is given a score of 80, which the chart wait below looks for.
        addTrack(platformId, 0, "08:00:00", 30.0, 80, speed = 90, acce = 70, brake = 60, turn = 85, phone = 95)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        installWeChat()

        val activity = Robolectric.buildActivity(DriveStatisticsActivity::class.java).setup().get()
        waitForAgreementDialog(activity).requireView().findViewById<View>(R.id.btnSure).performClick()
        val chart = activity.findViewById<CurveChart>(R.id.trendChart)
        // The wait ends when the fifteenth point of the first curve holds the track's score of 80.
        waitUntil { chart.dataList[0].points[14].y == 80f }

        // 朋友圈: the captured page goes to WeChat's timeline.
        val timeline = share(activity, R.id.llShareCircle)!!
        // The request is addressed to WeChat's entry activity by class name.
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", timeline.component!!.className)
        // The scene extra is 1 for the timeline, while the chat share below expects 0.
        assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
        // 微信好友: to a chat.
        val session = share(activity, R.id.llShareWechat)!!
        assertEquals(0, session.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1))
    }
}
