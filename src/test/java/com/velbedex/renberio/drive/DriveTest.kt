/*
 * End-to-end tests of the drive recorder, run under Robolectric through the Phone helper. Each
 * test begins with Phone.setUp, which grants location, fits the sensors and resets the recorder's
 * singletons, and ends with Phone.tearDown, which waits for any pending upload. A drive is played
 * out as GPS fixes sent every ten simulated seconds while the main looper's clock moves forward.
 * Each test then checks the GPS listeners registered with the location manager, the trip rows read
 * back from the database, the preferences, and what the StandInServer store received. That store
 * outlives a single test, so counts in it are taken before a test acts and compared afterwards.
 */
package com.velbedex.renberio.drive

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationCompat
import com.fenvatro.apk.record.DriveTrackController
import com.huawei.hms.kit.awareness.BarrierClient
import com.huawei.hms.kit.awareness.barrier.BarrierStatus
import com.huawei.hms.location.ActivityIdentificationResponse
import com.huawei.hms.location.ActivityIdentificationService
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.dialog.PermissionDialog
import com.velbedex.renberio.R
import com.velbedex.renberio.drive.Phone.advance
import com.velbedex.renberio.drive.Phone.app
import com.velbedex.renberio.drive.Phone.driveNorth
import com.velbedex.renberio.drive.Phone.fix
import com.velbedex.renberio.drive.Phone.gpsListeners
import com.velbedex.renberio.drive.Phone.send
import com.velbedex.renberio.drive.Phone.service
import com.velbedex.renberio.drive.Phone.tracks
import com.velbedex.renberio.drive.Phone.waitUntil
import com.velbedex.renberio.sensor.CombinedSensorListener
import com.velbedex.renberio.track.AutoCollection
import com.velbedex.renberio.track.DetectionController
import com.velbedex.renberio.track.LocationTracker
import com.velbedex.renberio.track.ManualRecordActivity
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.track.TrackRouteMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import server.StandInServer
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.TimeZone
import java.util.zip.GZIPInputStream

/**
 * Every test here goes through the Phone object, whose state is global, so the order in which a
 * test calls restart, send and advance decides what the recorder sees.
 */
@RunWith(AppTestRunner::class)
class DriveTest {
    /**
     * This is the start point of every drive. driveNorth only ever moves the latitude, so lon
     * stays fixed for a whole trip.
     */
    private val lat = 30.2741
    private val lon = 120.1551

    @Before
    fun setUp() = Phone.setUp()

    @After
    fun tearDown() = Phone.tearDown()

    /** Starts the app with GPS checks running and a fast fix seen: auto recording is on. */
    private fun startDriving() {
        // Calling restart first means the GPS check waited for next is one the app starts on its
        // own.
        Phone.restart()
        waitUntil("a GPS check at start") { gpsListeners().any { it is DetectionController } }
        // Motion readings go in before the fix, so none of the six fitted sensors is still without
        // a value when the fix arrives.
        Phone.holdFlat()
        // The fix function turns 60 km/h into 16.7 m/s. The next wait expects this single fix to
        // move the app from the GPS check to auto recording, with a LocationTracker listening.
        send(fix(lat, lon, 60f))
        waitUntil("auto recording") { service.recorder === AutoCollection && gpsListeners().any { it is LocationTracker } }
    }

    /**
     * This moves the main looper clock 181 seconds, just over three minutes, with no new fix; the
     * tests rely on it to let the recorder close the trip.
     */
    private fun endTrip(): Unit = advance(Duration.ofSeconds(181))

    @Test
    fun gpsCheckAtStartStartsRecordingAndRunsAgainAfterTheTrip() {
        startDriving()
        // Three fixes at 72 km/h, each 200 m and ten seconds after the last, keep the trip in
        // RECORDING.
        driveNorth(lat, lon, 3)
        assertEquals(RecordState.RECORDING, AutoCollection.state)
        // no driving fix for ten minutes: the trip ends and the next GPS check is due
        advance(Duration.ofMinutes(10))
        // All three conditions must hold at the same moment: the state is back to IDLE, a
        // DetectionController is listening again and the LocationTracker is gone. A trip that
        // ended but left tracking on would time out here.
        waitUntil("detection after the trip") {
            AutoCollection.state == RecordState.IDLE && gpsListeners().any { it is DetectionController } &&
                    gpsListeners().none { it is LocationTracker }
        }
    }

    @Test
    fun serviceLetsGoOfGpsSensorsAndItsAlarmWhenDestroyed() {
        startDriving()
        // Phone.setUp set robolectric.bindRealServices, so unbinding the only client runs the
        // service's real teardown.
        app.unbindService(DriveTrackController) // its only client lets go: the service is destroyed
        // settle gives the location thread and the main looper time to deliver the removals before
        // they are checked.
        Phone.settle()
        assertTrue(gpsListeners().isEmpty())
        // Only CombinedSensorListener instances are looked for, so other sensor listeners cannot
        // fail this check.
        assertTrue(shadowOf(app.getSystemService(SensorManager::class.java)).listeners.none { it is CombinedSensorListener })
        // A null result means no alarm of any kind is left scheduled.
        assertEquals(null, shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
    }

    @Test
    fun huaweiPermissionWalkRegistersBarriersWhoseBroadcastsStartRecordingAndLocationOffReportsPermissions() {
        // The brand is set before sign-in and restart, so the app takes its Huawei path from its
        // first start.
        ShadowBuild.setBrand("HUAWEI")
        Phone.signIn("wx-drive-huawei")
        Phone.restart()
        // the permission walk: after location, activity recognition is explained, asked for and granted
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowDialog.getShownDialogs().single { it is PermissionDialog }.findViewById<Button>(R.id.btnSure).performClick()
        val asked = shadowOf(main).lastRequestedPermission
        // Location was already granted in Phone.setUp, so activity recognition must be the only
        // permission requested.
        assertEquals(listOf(Manifest.permission.ACTIVITY_RECOGNITION), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        // The grant goes to the shadow application first and the result is then delivered by hand,
        // because Robolectric does not call onRequestPermissionsResult by itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        val inVehicle = Intent().putExtra(ActivityIdentificationResponse.EXTRA_ACTIVITY_TYPES, intArrayOf(100))
        // Sending through the service's own PendingIntent reaches the same receiver a real
        // activity identification broadcast would.
        ActivityIdentificationService.getIdentificationIntent().send(app, 0, inVehicle)
        waitUntil("recording from activity recognition") { service.recorder === AutoCollection }
        // Stopping after each source leaves the recorder idle, so the next broadcast has to start
        // recording by itself.
        service.stopAutoCollection()

        // The barriers are keyed by label. getValue throws for a label that was never registered,
        // so the loop also proves all three barriers exist.
        val barriers = BarrierClient.getBarriers()
        for (label in listOf("Behavior beginning VEHICLE", "Behavior keeping VEHICLE", "Bluetooth keeping CAR")) {
            // Each broadcast carries its own label with status TRUE.
            val barrierTrue = Intent().putExtra(BarrierStatus.EXTRA_LABEL, label).putExtra(BarrierStatus.EXTRA_STATUS, BarrierStatus.TRUE)
            barriers.getValue(label).pendingIntent.send(app, 0, barrierTrue)
            waitUntil("recording from $label") { service.recorder === AutoCollection }
            service.stopAutoCollection()
        }

        // With GPS off, the same in-vehicle broadcast must not start recording (the recorder stays
        // null below) and must instead lead to a permissions report.
        shadowOf(Phone.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        ActivityIdentificationService.getIdentificationIntent().send(app, 0, inVehicle)
        // The account is found by the code given to signIn. Store access is synchronized because
        // the server thread writes to it.
        val account = synchronized(StandInServer.store) { StandInServer.store.accountsByWechatCode["wx-drive-huawei"]!! }
        waitUntil("permissions reported") { synchronized(StandInServer.store) { account.permissions != null } }
        // The report is checked as raw text for the location key with the value 1.
        assertTrue(account.permissions!!.contains("\"location\":1"))
        assertEquals(null, service.recorder)
    }

    @Test
    fun autoTripIsRecordedScoredAndStoredComplete() {
        startDriving()
        // 48 fixes at 72 km/h give 47 gaps of 200 m. The hook runs right after the fix at index 20
        // is sent.
        driveNorth(lat, lon, 48) { fix ->
            if (fix == 20) { // a hard brake, held for half a second
                // The value is -5 m/s² on the y axis, which holdFlat laid toward the front of the
                // car, so this is a deceleration.
                Phone.sense(Sensor.TYPE_LINEAR_ACCELERATION, 0f, -5f, 0f)
                // The sleep is real time, because the recorder's 100 ms timer runs on the wall
                // clock and needs several ticks to sample the brake.
                Thread.sleep(500)
                Phone.sense(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, 0f)
            }
        }
        endTrip()
        // not signed in, so the upload fails and the trip stays COMPLETE
        waitUntil("trip stored") { tracks.singleOrNull()?.state == RecordState.COMPLETE.ordinal }
        val track = tracks.single()
        assertFalse(track.sync)
        // 47 × 0.2 km gives 9.4, with 0.3 of slack for how the recorder sums distances.
        assertEquals(47 * 0.2, track.mileage, 0.3)
        // Once the trip is complete, startTime holds formatted text. Mid-trip it holds
        // milliseconds, which the resumed-trip test relies on.
        assertTrue(track.startTime.matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        // Only the brake score may drop. Speed and acceleration stay at 100 because the speed was
        // a constant 72 km/h, and the total must lie strictly between 0 and 100.
        assertTrue(track.scoreSuddenBrake < 100)
        assertEquals(100, track.scoreOverAcce)
        assertEquals(100, track.scoreOverSpeed)
        assertTrue(track.score in 1..99)
        // The track file is space-separated text with one sample per line.
        val lines = File(track.trackFile).readLines()
        assertTrue(lines.any { it.split(" ")[8] == "-5.0" }) // the brake reached the sensor columns
        // Every line must parse into a route point; a line that fails to parse would make the
        // sizes differ.
        assertTrue(TrackRouteMapper.loadTrackPoints(track.trackFile).size == lines.size)
        // track.file is gzip-compressed. Comparing it line by line shows it holds the track file
        // unchanged.
        val details = GZIPInputStream(File(track.file).inputStream()).bufferedReader().readLines()
        assertEquals(lines, details)
    }

    @Test
    fun unfinishedTripIsResumedAfterRestart() {
        startDriving()
        // halfway is the latitude reached after ten fixes, so the second half carries on from
        // there.
        val halfway = driveNorth(lat, lon, 10)
        // Read mid-trip, startTime is still milliseconds as text; the final assertion formats that
        // value.
        val started = tracks.single().startTime
        Phone.restart() // the process dies mid-trip and the app starts again
        // trackService is read directly because Phone.service would throw on !! before the
        // restarted service binds.
        waitUntil("trip resumed") { DriveTrackController.trackService?.recorder === AutoCollection && AutoCollection.state == RecordState.RECORDING }
        driveNorth(halfway, lon, 10)
        endTrip()
        waitUntil("trip stored") { tracks.singleOrNull()?.state == RecordState.COMPLETE.ordinal }
        val track = tracks.single()
        // 20 fixes make 19 gaps, and 19 × 0.2 km gives 3.8. Counting only the second half would
        // give about 1.8.
        assertEquals("both halves counted", 19 * 0.2, track.mileage, 0.5)
        // The mid-trip milliseconds, formatted in GMT+8, must equal the stored text, so the
        // resumed trip keeps its first start time.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }
        assertEquals(format.format(Date(started.toLong())), track.startTime)
    }

    @Test
    fun manualScreenStartsAndEndsATripAndHandsDetectionBack() {
        val controller = Robolectric.buildActivity(ManualRecordActivity::class.java).setup()
        val activity = controller.get()
        val button = activity.findViewById<Button>(R.id.btnRecord)
        val tips = activity.findViewById<TextView>(R.id.tvTips)
        // The button text is compared exactly as shown. It changes once the service connects and
        // again once recording begins.
        waitUntil("service connected") { button.text == "开始行程" && button.isEnabled }

        button.performClick()
        waitUntil("waiting for the first driving fix") { button.text == "结束行程" }
        assertEquals("行程记录中，请保持应用后台运行，勿手动划出", tips.text.toString())
        // The manual flag is persisted. kill copies it into DriveTrackController.manualFlag, just
        // as a new process would read it.
        assertTrue(AppConfigPrefs.getBoolean("manual"))
        // While a trip runs, back does not finish the screen. After the trip ends it does.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        // Four fixes ten seconds apart make 40 s of driving, which is under a minute.
        driveNorth(lat, lon, 4) // 40 s
        // A row appears as soon as recording begins, before the trip's length is judged.
        waitUntil("recording") { tracks.size == 1 }
        button.performClick()
        waitUntil("trip ended") { button.text == "开始行程" }
        assertTrue("a trip of a minute or less is dropped", tracks.isEmpty())
        assertFalse(AppConfigPrefs.getBoolean("manual"))
        waitUntil("detection handed back") { gpsListeners().any { it is DetectionController } }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun completeTripIsUploadedOnceAndAFailedUploadIsRetriedAtNextStart() {
        // The store keeps journeys from earlier tests in this JVM, so only journeys added after
        // this count are looked at.
        val journeysBefore = synchronized(StandInServer.store) { StandInServer.store.journeys.size } // other tests' trips
        startDriving()
        // This sets dau_time to 1 before the trip, so its reset to 0 after the failed upload can
        // be seen.
        fireKeepAlive()
        driveNorth(lat, lon, 10)
        endTrip()
        // not signed in: the upload fails, the trip stays COMPLETE and the keep-alive counter restarts
        waitUntil("upload attempt saved") { AppConfigPrefs.getInt("dau_time") == 0 }
        assertEquals(RecordState.COMPLETE.ordinal, tracks.single().state)
        assertFalse(tracks.single().sync)
        assertEquals(journeysBefore, synchronized(StandInServer.store) { StandInServer.store.journeys.size })

        Phone.signIn("wx-drive-upload")
        Phone.restart()
        // The COMPLETE row left by the failed upload is sent again at start. The reupload flag in
        // the summary confirms this below.
        waitUntil("uploaded at the next start") { tracks.single().state == RecordState.UPLOAD_FINISH.ordinal }
        val track = tracks.single()
        val journeys = synchronized(StandInServer.store) { StandInServer.store.journeys.drop(journeysBefore) }
        assertEquals(1, journeys.size)
        // The journey id the server assigned is written back to the stored row.
        assertEquals(journeys[0].journeyId, track.journeyId)
        assertTrue(track.sync)
        assertEquals("未知", track.startWeather) // the weather service stand-in answers nothing
        assertTrue(journeys[0].summary.contains("\"reupload\":true"))

        // Another start after a successful upload must not send the trip again: after a one-second
        // wait, exactly one added journey remains.
        Phone.restart()
        Thread.sleep(1000)
        assertEquals(journeysBefore + 1, synchronized(StandInServer.store) { StandInServer.store.journeys.size })
    }

    /**
     * This fires whatever alarm is due next and idles the main looper so its work runs. The
     * assertion fails unless that alarm was the keep-alive.
     */
    private fun fireKeepAlive() {
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, AppConfigPrefs.getInt("dau_time"))
    }

    @Test
    fun serviceShowsItsNotificationAndUploadsLogsAfterThreeDaysWithoutATrip() {
        // With auto-scheduling, alarms fire on their own once the shadow clock passes them, so
        // advance alone drives the keep-alive.
        ShadowAlarmManager.setAutoSchedule(true)
        Phone.restart()
        // This reads the foreground notification the shadow service recorded when the service
        // started.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(13691, shadowOf(service).lastForegroundNotificationId)
        assertEquals(app.getString(R.string.str_common_notice_title), notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals(1, AppConfigPrefs.getInt("dau_time")) // the alarm fires at once
        // 23 more firings, three hours apart, take the count from 1 to 24.
        repeat(23) { advance(Duration.ofHours(3)) }
        assertEquals(24, AppConfigPrefs.getInt("dau_time"))
        val logsBefore = synchronized(StandInServer.store) { StandInServer.store.logs.size }
        // The 25th firing, 72 hours after the first with no trip in between, resets the count to 0
        // and sends logs tagged Android-3d-no-trip.
        advance(Duration.ofHours(3))
        assertEquals(0, AppConfigPrefs.getInt("dau_time"))
        waitUntil("logs uploaded") {
            synchronized(StandInServer.store) { StandInServer.store.logs.drop(logsBefore).any { it.body.contains("Android-3d-no-trip") } }
        }
    }
}
