/*
 * Drives the SenSdk trip recorder end to end under Robolectric, with sensors and location fixes
 * simulated through Phone, and checks the uploads that reach StandInServer's store. Phone sets up
 * and tears down around each test. sdkJourneys reads the store under its lock because uploads land
 * from other threads. The test first plants a gzipped leftover trip, starts the SDK and the
 * UploadService it asks for, and waits for the leftover to be resent and deleted. It then records
 * a test trip of three fixes and checks the upload's owner, contents and log output, and that no
 * files remain.
 */
package com.velbedex.renberio.legacy

import android.content.Intent
import android.hardware.Sensor
import com.renberio.sdk.SenSdk
import com.renberio.sdk.UploadService
import com.renberio.sdk.listener.AlertCallback
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.drive.Phone
import com.velbedex.renberio.drive.Phone.app
import com.velbedex.renberio.drive.Phone.fix
import com.velbedex.renberio.drive.Phone.send
import com.velbedex.renberio.drive.Phone.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import server.StandInServer
import java.io.File
import java.time.Duration
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

@RunWith(AppTestRunner::class)
class SenSdkTest {
    @Before
    fun setUp() = Phone.setUp()

    @After
    fun tearDown() = Phone.tearDown()

    /**
     * The store is written from the server's threads, so it is read under its lock; filter returns
     * a new list, so callers get a snapshot.
     */
    private fun sdkJourneys() = synchronized(StandInServer.store) { StandInServer.store.journeys.filter { it.platform == "journeysdk" } }

    @Test
    fun initResendsLeftoverTripsAndATestTripIsRecordedFromItsFirstFixAndUploadedOnce() {
        // a trip an earlier run could not send
        val leftover = File(app.getExternalFilesDir("sensdk"), "2024-05-01-08-00-00.gz")
        // Written gzipped into the same sensdk directory the SDK uses for its own trips, so init
        // treats it as one of them.
        GZIPOutputStream(leftover.outputStream()).use { it.write("1 2 3\n".toByteArray()) }

        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY) // a phone in German, which writes 0,25 for a quarter
        SenSdk.instance.init(app, "sdk-user-10", object : AlertCallback {
            override fun onAlert(alertType: Int, signType: Int) {}
        })
        // Restored straight after init, so only init runs under the comma locale; the later 0.25
        // check then shows the written numbers do not follow the locale seen at init.
        Locale.setDefault(locale)
        Phone.holdFlat()
        Phone.sense(Sensor.TYPE_LINEAR_ACCELERATION, 0.1f, 0.25f, 0f)
        // Robolectric only records the service start, so the test checks that UploadService was
        // asked for, then builds it from that intent and runs its command by hand.
        val started = shadowOf(app).nextStartedService
        assertEquals(UploadService::class.java.name, started.component!!.className)
        Robolectric.buildService(UploadService::class.java, started).create().startCommand(0, 1)
        // Passes only when the store holds a journey named after the leftover file and the file is
        // gone from disk.
        waitUntil("leftover sent again") { sdkJourneys().any { it.fileName == leftover.name } && !leftover.exists() }
        // single() also proves the leftover was sent exactly once.
        assertTrue(sdkJourneys().single().summary.contains("\"reupload\":true"))

        SenSdk.instance.testStart()
        Thread.sleep(2500) // samples taken before the phone's first fix
        var lat = 30.2741
        repeat(3) {
            send(fix(lat, 120.1551, 72f))
            Thread.sleep(if (it == 0) 3500 else 1500) // the SDK samples once a second, from 3 s after init
            // Moves Phone's clock 30 s on between fixes.
            Phone.advance(Duration.ofSeconds(30))
            // About 600 m north per step: one degree of latitude is about 111,195 m, so 600 /
            // 111195 ≈ 0.0054° is added each time.
            lat += 600 / 111_195.0
        }
        SenSdk.instance.testEnd()
        // Two journeys in total: the resent leftover and this trip.
        waitUntil("test trip uploaded") { sdkJourneys().size == 2 }
        val trip = sdkJourneys().last()
        assertEquals("sdk-user-10", trip.outerPlatformId)
        assertTrue(trip.summary.contains("\"reupload\":false"))
        val lines = GZIPInputStream(trip.details.inputStream()).bufferedReader().readLines()
        assertEquals(3, lines.map { it.split(" ")[3] }.distinct().size) // the three fixes' latitudes, none at 0,0
        assertTrue(lines.all { it.split(" ")[8] == "0.25" }) // the sideways acceleration
        // the system log has the uploads but not what they carry
        assertTrue(ShadowLog.getLogs().none { it.msg?.contains("sdk-user-10") == true })
        // uploaded once: nothing of the trip is left for the next init to upload again
        waitUntil("the trip's files gone") { app.getExternalFilesDir("sensdk")!!.list()!!.isEmpty() }
    }
}
