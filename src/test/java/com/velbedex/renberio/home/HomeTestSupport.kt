/*
 * Helpers shared by the home tests: signing in through the app's login call, reading the signed-in
 * account from StandInServer's store, inserting scored trips into the phone's database and running
 * the share flow. Network and database work finish on other threads while Robolectric's main
 * looper waits, so waitUntil idles the looper and sleeps in turn until a condition holds. Most
 * helpers read the platformId preference that signIn leaves, so signIn must come first.
 * installWeChat and avatarDataUrl prepare the phone for the WeChat share tests.
 */
package com.velbedex.renberio.home

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.activity.ShareHomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File
import android.os.Looper
import androidx.fragment.app.DialogFragment
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.db.DBManager
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.module.home.ui.activity.DriveStatisticsActivity
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.DateUtils
import org.robolectric.Shadows.shadowOf
import server.Account
import server.StandInServer
import java.time.Duration
import java.util.Date

/** Signs in through the app's own WeChat login call, as a new WeChat user named by [code]; returns the platformId. */
internal fun signIn(code: String): String {
    // Clearing the token first lets the wait below see this login's token rather than one left by
    // an earlier test.
    AppConfigPrefs.saveString("token", "")
    // Both callbacks are empty; success is observed through the saved preferences.
    RenberioApi.login(code, {}, {})
    waitUntil { AppConfigPrefs.getString("token").isNotEmpty() }
    return AppConfigPrefs.getString("platformId")
}

/** The signed-in user's account on the stand-in server. */
internal fun account(): Account = synchronized(StandInServer.store) {
    // Matches on the current platformId preference, so it follows the latest signIn; first throws
    // if no account matches.
    StandInServer.store.accountsByWechatCode.values.first { it.platformId == AppConfigPrefs.getString("platformId") }
}

/** A trip stored on the phone, as the recorder leaves it once scored. */
internal fun addTrack(
    platformId: String, daysAgo: Int, time: String, km: Double, score: Int, mode: Int = 0,
    speed: Int = 0, acce: Int = 0, brake: Int = 0, turn: Int = 0, phone: Int = 0,
) {
    DBManager.daoSession.trackDao.insert(Track().also {
        it.platformId = platformId
        it.mode = mode
        // The date comes from DateUtils.formatDateYmd for daysAgo, and the clock time orders trips
        // within one day.
        it.startTime = "${DateUtils.formatDateYmd(Date(), daysAgo)} $time"
        // Start and end are the same instant; the duration is held in length instead.
        it.endTime = it.startTime
        it.mileage = km
        // 20 minutes in milliseconds: 20 * 60 000 = 1 200 000.
        it.length = 20 * 60_000L
        it.score = score
        it.scoreOverSpeed = speed
        it.scoreOverAcce = acce
        it.scoreSuddenBrake = brake
        it.scoreTurn = turn
        it.scoreUsePhone = phone
    })
}

internal fun waitForAgreementDialog(activity: Activity): DialogFragment {
    // Throws ClassCastException for any other activity.
    val manager = (activity as DriveStatisticsActivity).supportFragmentManager
    waitUntil { manager.findFragmentByTag("protocol_dialog") != null }
    return manager.findFragmentByTag("protocol_dialog") as DialogFragment
}

/**
 * Runs the main-looper tasks due within the next 50 ms of Robolectric's clock.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Lets the replies of a fresh screen arrive (loopback answers well within this). */
internal fun settle() = repeat(40) { idle(); Thread.sleep(50) }

/** Network replies and database work arrive on other threads: idle the main looper until [done], for at most 20 s. */
internal fun waitUntil(done: () -> Boolean) {
    // The deadline is wall-clock time, since the awaited work runs on real threads.
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        idle()
        // The condition is checked before the deadline, so a condition met on the last pass still
        // returns.
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        // The short sleep yields to the background threads between polls.
        Thread.sleep(20)
    }
}

/** Chooses [choice] in the share dialog, lets ShareHomeActivity draw and capture the page, and returns what went to WeChat. */
internal fun share(activity: DriveStatisticsActivity, choice: Int, expectWeChat: Boolean = true): Intent? {
    activity.findViewById<View>(R.id.btnShare).performClick()
    // Lets the share dialog show before its entry is looked up.
    idle()
    ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
    idle()
    val started = shadowOf(activity).nextStartedActivity
    assertEquals(ShareHomeActivity::class.java.name, started.component!!.className)
    // Builds the share page from the same intent the statistics screen sent.
    val share = Robolectric.buildActivity(ShareHomeActivity::class.java, started).setup().get()
    // The page shows the signed-in user (getUserInfo) and the score.
    assertEquals(account().nickname, share.findViewById<TextView>(R.id.tvShareUserName).text.toString())
    // Expects the caller's trips to give a score of 80.
    assertEquals("80", share.findViewById<TextView>(R.id.tvIndex).text.toString())
    // The page finishes itself once the capture is written.
    waitUntil { share.isFinishing }
    val result = shadowOf(share).resultIntent
    val path = result.getStringExtra("shareImgPath")!!
    assertTrue(File(path).length() > 0)
    // Hands the page's result back to the statistics screen, as the system would.
    shadowOf(activity).receiveResult(started, shadowOf(share).resultCode, result)
    idle()
    // Null when the choice starts nothing further, as with saving.
    val sent = shadowOf(activity).nextStartedActivity
    if (expectWeChat) {
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals(path, sent.getStringExtra("_wximageobject_imagePath"))
    }
    return sent
}

/** The WeChat app as the SDK sees it: the package, signed with WeChat's certificate. */
internal fun installWeChat() {
    // The signature value is read from the SDK's private static field, so the installed package is
    // signed with exactly the value the SDK holds.
    val field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
    field.isAccessible = true
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        @Suppress("DEPRECATION")
        signatures = arrayOf(Signature(field.get(null) as String))
    })
}

/** A WeChat head image: a small picture the image loader can fetch. */
internal fun avatarDataUrl(): String {
    // A 64 x 64 bitmap filled with one colour.
    val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).drawColor(Color.rgb(0x2F, 0x7B, 0xF5))
    // PNG is lossless, so the quality value of 100 has no effect.
    val bytes = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    // NO_WRAP keeps the Base64 text on one line, as a data URL needs.
    return "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
}
