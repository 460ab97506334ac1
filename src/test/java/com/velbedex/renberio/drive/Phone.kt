/*
 * Makes the app's drive recorder steppable from tests. setUp fixes permissions, sensors and the
 * clock. kill and restart use reflection to put the recorder singletons, DriveTrackController and
 * the uploaders back to what a new process would hold. fix, send, driveNorth and sense feed the
 * Robolectric shadows. advance moves the main looper clock, while settle and waitUntil give the
 * real-time threads time to react. A test calls setUp, usually restart before driving, and
 * tearDown, which waits for uploads before killing.
 */
package com.velbedex.renberio.drive

import android.Manifest
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.fenvatro.apk.record.DataCollectionMachine
import com.fenvatro.apk.record.DriveTrackController
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.track.AutoCollection
import com.velbedex.renberio.track.DriveUploader
import com.velbedex.renberio.track.LocationTracker
import com.velbedex.renberio.track.ManualRecorder
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.track.TrackService
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The phone around the drive recorder: its clock, GPS, motion sensors and the app's process.
 * Robolectric keeps one class loader for all tests, so the recorder's singletons outlive a test;
 * [restart] gives them what a new process would.
 */
object Phone {
    /**
     * This is fetched on every use rather than stored, because Robolectric creates a new
     * application for each test.
     */
    val app get() = RuntimeEnvironment.getApplication() as AppApplication
    val locationManager get() = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val sensorManager get() = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * This throws while no service is bound, for example right after kill.
     */
    val service: TrackService get() = DriveTrackController.trackService!!
    /**
     * Every row is reloaded from the database on each read, so callers never see a stale list.
     */
    val tracks: List<Track> get() = app.daoSession.trackDao.loadAll()

    /** Location granted, GPS on, motion sensors fitted, the clock at wall time; bound services really run. */
    fun setUp() {
        // The property must be set before the first binding. tearDown clears it.
        System.setProperty("robolectric.bindRealServices", "true")
        // This moves the shadow clock forward by wall time minus uptime, so uptime reads close to
        // the current epoch millis and fix times look like real dates.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()))
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        )
        // Each type is registered here so getDefaultSensor in sense finds it.
        listOf(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_LINEAR_ACCELERATION,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_PRESSURE, Sensor.TYPE_GRAVITY)
            .forEach { shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(it)) }
        // Even with no service bound, kill resets the singletons the previous test left behind.
        kill()
    }

    fun tearDown() {
        // a trip stored just now is handed to the uploader a moment later; its reply must land in this test
        Thread.sleep(500)
        // This is a private static flag, read by reflection and polled until the last upload has
        // answered.
        val uploading = field(DriveUploader::class.java, "uploading").get(null) as AtomicBoolean
        waitUntil("uploads answered") { !uploading.get() }
        kill()
        // the next test's app starts before its setUp, with the uploader still on this database
        app.daoSession.trackDao.deleteAll()
        System.clearProperty("robolectric.bindRealServices")
    }

    /** The process dies and starts again: the app's start runs as AppApplication.onCreate ends. */
    fun restart() {
        // kill runs first, so the start sees no leftover service, timers or recorder state.
        kill()
        DriveTrackController.onApplicationCreate(app)
        settle()
    }

    /** What dies with the process: the bound service, the recorders' timers and their memory. */
    fun kill() {
        // Detection and tracking are stopped before unbinding, so no GPS listener outlives the
        // service.
        DriveTrackController.trackService?.let {
            it.stopDetection()
            (field(TrackService::class.java, "locationProvider").get(it) as LocationTracker).stopTracking(app)
            app.unbindService(DriveTrackController)
        }
        // Both recorders inherit their fields from DataCollectionMachine. Each is reset as a new
        // object would be: timer cancelled, flags false, state IDLE, and no track or last
        // location.
        for (machine in listOf(AutoCollection, ManualRecorder)) {
            val cdm = DataCollectionMachine::class.java
            (field(cdm, "timer").get(machine) as Timer).cancel()
            (field(cdm, "started").get(machine) as AtomicBoolean).set(false)
            (field(cdm, "initialized").get(machine) as AtomicBoolean).set(false)
            field(cdm, "state").set(machine, RecordState.IDLE)
            field(cdm, "currentTrack").set(machine, null)
            field(cdm, "lastLocation").set(machine, null)
            field(cdm, "lastPointTime").set(machine, 0L)
        }
        AutoCollection.setWaitStartTime(0)
        val dtc = DriveTrackController::class.java
        // Clearing trackService makes Phone.service and the resume check see no service until one
        // binds again.
        field(dtc, "trackService").set(null, null)
        field(dtc, "pendingCallback").set(null, null)
        field(dtc, "manualFlag").set(null, AppConfigPrefs.getBoolean("manual"))
        app.daoSession.clear() // rows are read back from the database, not from memory
        // Objects that took this app's database and log folder when first used
        field(DriveUploader::class.java, "trackDao").set(null, app.daoSession.trackDao)
        (field(DriveUploader::class.java, "uploading").get(null) as AtomicBoolean).set(false)
        // LogUploader is pointed at the log path of the current application.
        val logs = LogUploader.forContext(app)
        field(LogUploader::class.java, "logDir").set(logs, File(logs.getLogPath()))
        settle()
    }

    fun signIn(code: String) {
        // Both callbacks are empty; success is detected by the stored token instead.
        RenberioApi.login(code, {}, {})
        waitUntil("signed in") { AppConfigPrefs.getString("token").isNotEmpty() }
    }

    /** A GPS fix at the phone's clock; speed in km/h, bearing in degrees from north. */
    fun fix(lat: Double, lon: Double, kmh: Float, bearing: Float = 0f) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        // Location speed is in m/s: 72 km/h becomes 20 m/s.
        speed = kmh / 3.6f
        this.bearing = bearing
        altitude = 12.0
        accuracy = 5f
        // Both timestamps follow the shadow clock, so each fix is dated at the time advance has
        // reached.
        time = ShadowSystem.currentTimeMillis()
        elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    }

    fun send(location: Location) {
        // simulateLocation hands the fix to the listeners currently registered for its provider.
        shadowOf(locationManager).simulateLocation(location)
        settle()
    }

    /** Drives north at [kmh] from [lat],[lon]: one fix every 10 s. Returns where the car is. */
    fun driveNorth(lat: Double, lon: Double, fixes: Int, kmh: Float = 72f, during: (Int) -> Unit = {}): Double {
        var at = lat
        repeat(fixes) {
            send(fix(at, lon, kmh))
            during(it)
            advance(Duration.ofSeconds(10))
            // At 72 km/h: 20 m/s × 10 s = 200 m. Divided by 111,195 m per degree of latitude, that
            // is about 0.0018 degrees per fix.
            at += kmh / 3.6 * 10 / 111_195.0
        }
        // After n fixes this is where fix n+1 would be, so a drive can continue from it.
        return at
    }

    fun gpsListeners(): List<LocationListener> = shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)

    /** Sends one reading of a motion sensor. */
    fun sense(type: Int, vararg values: Float) {
        // getDefaultSensor returns the sensor added in setUp. The timestamp follows the shadow
        // clock.
        val event = SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(type)).setValues(values)
            .setTimestamp(SystemClock.elapsedRealtimeNanos()).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
    }

    /** The phone lies flat in the car, its top towards the front; the car heads north. */
    fun holdFlat() {
        // Gravity lies on z alone, so the phone reads as face up.
        sense(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        sense(Sensor.TYPE_MAGNETIC_FIELD, 0f, 22f, -40f)
        sense(Sensor.TYPE_GRAVITY, 0f, 0f, 9.81f)
        sense(Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f)
        sense(Sensor.TYPE_PRESSURE, 1013f)
        sense(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, 0f)
    }

    fun advance(time: Duration) {
        // idleFor runs the main looper's tasks while moving the clock by the given time.
        shadowOf(Looper.getMainLooper()).idleFor(time)
        settle()
    }

    /** Lets the recorder's 100 ms timer and the location thread catch up (they run in real time). */
    fun settle() {
        // This is a real-time pause, because the recorder's timer and the location thread do not
        // follow the shadow clock.
        Thread.sleep(250)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun waitUntil(what: String, seconds: Long = 15, condition: () -> Boolean) {
        // The deadline is measured in real time, 15 s by default.
        val end = System.nanoTime() + seconds * 1_000_000_000
        while (!condition() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The condition is checked once more, so a test still passes if it turned true right at
        // the deadline.
        assertTrue("timed out waiting until $what", condition())
    }

    /**
     * getDeclaredField looks only at owner itself, which is why fields of AutoCollection are read
     * through DataCollectionMachine.
     */
    private fun field(owner: Class<*>, name: String) = owner.getDeclaredField(name).apply { isAccessible = true }
}
