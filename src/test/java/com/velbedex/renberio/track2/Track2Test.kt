/*
 * Starts TrackService2, DetectService, the lock screen and the receivers through intents or
 * bindings as the system would. The Phone helpers then steer them with GPS fixes, clock advances
 * and waits on the registered GPS listeners and the stored tracks. Phone's setUp and tearDown wrap
 * every test, and StandInServer's store is always read under its lock. The last test sets up
 * WorkManager itself, checks the log upload was queued and then runs its worker directly.
 */
package com.velbedex.renberio.track2

import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.widget.Button
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.fenvatro.apk.record.DriveTrackController
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.common.LogUploader as AppLog
import com.velbedex.renberio.drive.Phone
import com.velbedex.renberio.drive.Phone.advance
import com.velbedex.renberio.drive.Phone.app
import com.velbedex.renberio.drive.Phone.driveNorth
import com.velbedex.renberio.drive.Phone.fix
import com.velbedex.renberio.drive.Phone.gpsListeners
import com.velbedex.renberio.drive.Phone.send
import com.velbedex.renberio.drive.Phone.tracks
import com.velbedex.renberio.drive.Phone.waitUntil
import com.velbedex.renberio.mock.DetectionMockBroadcastReceiver
import com.velbedex.renberio.track.DetectionController
import com.velbedex.renberio.track.LocationTracker
import com.velbedex.renberio.track.LockScreenActivity
import com.velbedex.renberio.track.LogUploader
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.track.ScreenBroadcastReceiver
import com.velbedex.renberio.track.TrackService2
import com.velbedex.renberio.track.detect.DetectService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.time.Duration
import java.util.UUID
import java.util.concurrent.Executors

/** The other recorder generation's entry points, started as the system starts them. */
@RunWith(AppTestRunner::class)
class Track2Test {
    /**
     * The position every test's fixes start from.
     */
    private val lat = 30.2741
    private val lon = 120.1551

    @Before
    fun setUp() = Phone.setUp()

    @After
    fun tearDown() = Phone.tearDown()

    @Test
    fun lockScreenShowsOverTheKeyguardWithItsUnlockButtonAndBindsTrackService2() {
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        // The activity asks to show over the lock screen, and creating it starts TrackService2.
        assertTrue(shadowOf(activity).showWhenLocked)
        val bound = shadowOf(app).nextStartedService
        assertEquals(TrackService2::class.java.name, bound.component!!.className)
        activity.findViewById<Button>(R.id.btnUnlock).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun trackService2StartedForDetectionRecordsTheDriveAndUploadsIt() {
        Phone.signIn("wx-track2-auto")
        // Started with the "detection" action, as a start command with id 1.
        val service = Robolectric.buildService(TrackService2::class.java, Intent().putExtra("action", "detection"))
            .create().startCommand(0, 1).get()
        // Detection is under way once a DetectionController listens for GPS.
        waitUntil("a GPS check") { gpsListeners().any { it is DetectionController } }
        send(fix(lat, lon, 60f))
        // The detection listener is gone and only the LocationTracker listens while it waits for
        // the drive.
        waitUntil("waiting for the drive") { gpsListeners().singleOrNull() is LocationTracker }
        driveNorth(lat, lon, 10)
        // Track rows keep their state as the enum's ordinal, so ordinals are compared.
        assertEquals(RecordState.RECORDING.ordinal, tracks.single().state)
        advance(Duration.ofSeconds(181)) // no driving fix for three minutes: the trip ends
        // The ended trip is uploaded; the journey id stored on the phone must then exist on the
        // server.
        waitUntil("trip uploaded") { tracks.singleOrNull()?.state == RecordState.UPLOAD_FINISH.ordinal }
        val journeyId = tracks.single().journeyId
        assertTrue(synchronized(StandInServer.store) { StandInServer.store.journeys.any { it.journeyId == journeyId } })
        waitUntil("GPS released") { gpsListeners().isEmpty() }
        // Six more seconds pass before the service is expected to have stopped itself.
        advance(Duration.ofSeconds(6))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun autoTrackThatEndsWhileWaitingStopsTheService() {
        val service = Robolectric.buildService(TrackService2::class.java, Intent().putExtra("action", "detection"))
            .create().startCommand(0, 1).get()
        waitUntil("a GPS check") { gpsListeners().any { it is DetectionController } }
        // A slower fix than the 60 used in the upload test still hands over to the waiting
        // LocationTracker.
        send(fix(lat, lon, 18f))
        waitUntil("waiting for the drive") { gpsListeners().singleOrNull() is LocationTracker }
        repeat(4) { send(fix(lat, lon, 4f)); advance(Duration.ofSeconds(10)) } // walking: the wait ends
        // With no trip recorded, GPS is released and the service stops itself just as after an
        // upload.
        waitUntil("GPS released") { gpsListeners().isEmpty() }
        advance(Duration.ofSeconds(6))
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun detectServiceStartsTheAutoTrackAtADrivingFix() {
        // Starting DetectService with this action begins the GPS check.
        Robolectric.buildService(DetectService::class.java, Intent("ACTION_START_SENSOR")).create().startCommand(0, 1)
        waitUntil("a GPS check") { gpsListeners().any { it is DetectionController } }
        send(fix(lat, lon, 60f))
        // The driving fix makes DetectService start TrackService2 with the "auto_track" action.
        val started = shadowOf(app).nextStartedService
        assertEquals(TrackService2::class.java.name, started.component!!.className)
        assertEquals("auto_track", started.getStringExtra("action"))
    }

    @Test
    fun trackerApiRunsAManualTrackUntilStopped() {
        val controller = Robolectric.buildService(TrackService2::class.java).create()
        // Binding returns the service's TrackBinder, whose tracker is the manual-track interface.
        val tracker = (controller.get().onBind(Intent()) as TrackService2.TrackBinder).getTracker()
        tracker.start()
        val started = shadowOf(app).nextStartedService
        assertEquals("manual_track", started.getStringExtra("action"))
        // The tracker only asks for the service to be started; delivering that intent to the same
        // controller is what makes it report running.
        controller.withIntent(started).startCommand(0, 1)
        assertTrue(tracker.isRunning())
        tracker.stop()
        // stop ends the run before it returns.
        assertFalse(tracker.isRunning())
    }

    @Test
    fun screenOffWhileRecordingBringsUpTheLockScreen() {
        // The power manager reports the screen off before the broadcast, as it would when the real
        // event arrives.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).turnScreenOn(false)
        // Aimed at the receiver's class, so the broadcast reaches it directly.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF).setClass(app, ScreenBroadcastReceiver::class.java))
        Phone.settle()
        val lock = shadowOf(app).nextStartedService
        assertEquals("lock", lock.action)
        // The receiver asked for TrackService2 with the "lock" action; three seconds after that
        // start, the lock screen opens.
        Robolectric.buildService(TrackService2::class.java, lock).create().startCommand(0, 1)
        advance(Duration.ofSeconds(3))
        assertEquals(LockScreenActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun detectionMockBroadcastEndsManualRecording() {
        // With manual recording flagged, the mock detection broadcast turns the saved "manual"
        // flag off.
        DriveTrackController.setManualFlag(true)
        app.sendBroadcast(Intent(app, DetectionMockBroadcastReceiver::class.java))
        Phone.settle()
        assertFalse(AppConfigPrefs.getBoolean("manual"))
    }

    @Test
    fun logWorkerUploadsTheLogs() {
        Phone.signIn("wx-track2-logs")
        AppLog.log("a line to upload")
        val background = Executors.newSingleThreadExecutor() // WorkManager's database is not used on the main thread
        // One thread runs both WorkManager's internal tasks and its workers.
        val configuration = Configuration.Builder().setExecutor(background).setTaskExecutor(background).build()
        WorkManager.initialize(app, configuration)
        LogUploader().enqueueLogUpload(app)
        // The upload is queued as unique work named "upload_log_1", and exactly one entry is
        // expected.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("upload_log_1").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, work.state)

        // the worker as WorkManager runs it when its time comes
        val params = WorkerParameters(
            work.id, Data.EMPTY, work.tags, WorkerParameters.RuntimeExtras(), 0, background,
            WorkManagerTaskExecutor(background), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() }
        )
        // The parameters above give run attempt 0, no input and the queued work's id and tags;
        // their progress and foreground updaters hand back futures that are never completed. The
        // default factory builds the worker by class name, and !! fails the test if it could not.
        val worker = WorkerFactory.getDefaultWorkerFactory()
            .createWorkerWithDefaultFallback(app, LogUploader.LogAutoUploadWorker::class.java.name, params)!!
        val result = worker.startWork()
        // A limit of 30 is passed for this wait.
        waitUntil("the worker done", 30) { result.isDone }
        assertEquals(ListenableWorker.Result.success(), result.get())
        // The upload's body, read under the store's lock, must carry the auto-upload marker.
        assertTrue(synchronized(StandInServer.store) { StandInServer.store.logs.any { it.body.contains("Android-3d-auto-upload") } })
    }
}
