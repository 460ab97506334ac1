/*
 * Exercises the older recorder. TrackService, started as the system would start it, turns GPS
 * fixes and sensor readings fed through Phone into one journey text file of comma-ended segments
 * with space-separated fields. UploadService later reads such files, rebuilds each into a trip in
 * Phone.tracks and uploads it to StandInServer. leftover() writes journey files directly, so the
 * last two tests can check that a file dropped for its speed, or one with no fixes, leaves nothing
 * in the next trip rebuilt.
 */
package com.velbedex.renberio.legacy

import android.hardware.Sensor
import com.renberio.baselib.utils.DateUtils
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.drive.Phone
import com.velbedex.renberio.drive.Phone.app
import com.velbedex.renberio.drive.Phone.fix
import com.velbedex.renberio.drive.Phone.send
import com.velbedex.renberio.drive.Phone.waitUntil
import com.velbedex.renberio.entity.JourenyItem
import com.velbedex.renberio.service.TrackService
import com.velbedex.renberio.service.UploadService
import com.velbedex.renberio.track.TrackRouteMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import server.StandInServer
import java.io.File
import java.time.Duration

/** The earlier recorder generation: service/TrackService writes journey files, service/UploadService turns them into trips. */
@RunWith(AppTestRunner::class)
class LegacyRecorderTest {
    private val lat = 30.2741
    private val lon = 120.1551
    /**
     * Kept so tearDown can destroy a service the test did not destroy itself.
     */
    private var service: ServiceController<TrackService>? = null

    @Before
    fun setUp() = Phone.setUp()

    @After
    fun tearDown() {
        service?.destroy()
        Phone.tearDown()
    }

    /**
     * Only files ending in -journey.txt count as journeys.
     */
    private fun journeys() = app.getExternalFilesDir("journey")!!.listFiles()!!.filter { it.name.endsWith("-journey.txt") }

    /** Starts the service as the system does, then drives north at 72 km/h: a fix every 10 s, [readings] sensor readings after each. */
    private fun drive(fixes: Int, readings: Int): File {
        // create() then startCommand with flags 0 and start id 1, as the system starts a service.
        service = Robolectric.buildService(TrackService::class.java).create().startCommand(0, 1)
        Phone.holdFlat()
        var at = lat
        repeat(fixes) {
            // Each fix reports 72 km/h.
            send(fix(at, lon, 72f))
            repeat(readings) { Phone.sense(Sensor.TYPE_LINEAR_ACCELERATION, 0.1f, 0.2f, 0f) }
            Phone.advance(Duration.ofSeconds(10))
            // At 72 km/h a 10 s step covers 200 m, converted to degrees of latitude at about 111
            // 195 m per degree.
            at += 200 / 111_195.0
        }
        // single() fails unless exactly one journey file was written.
        return journeys().single()
    }

    /** A journey file an earlier run left: [seconds] seconds north, 60 segments a second, at [kmh]; no fix gives time 0. */
    private fun leftover(name: String, seconds: Int, fix: Boolean = true, kmh: (Int) -> Float): File {
        // The file name doubles as the start time.
        val start = DateUtils.parse(name, "yyyy-MM-dd-HH-mm-ss")
        val text = StringBuilder()
        for (s in 0 until seconds) repeat(60) {
            // Without a fix, every segment gets time 0.
            val time = if (fix) start + s * 1000L else 0L
            // Each second moves 20 m north, since 20 m/s is 72 km/h; the speed field is in m/s
            // (kmh / 3.6).
            text.append("$lon ${lat + s * 20 / 111_195.0} 0 0 ${kmh(s) / 3.6f} $time 0.1 0.2 0 0 0 0 0 0 0 0 0 0 0 0 0,")
        }
        // Written under the suffix that journeys() and UploadService look for.
        return File(app.getExternalFilesDir("journey"), "$name-journey.txt").apply { writeText(text.toString()) }
    }

    @Test
    fun startedTrackServiceRecordsFixesWithSensorReadings() {
        // The trailing comma leaves an empty last piece, which dropLast removes before each
        // segment is parsed.
        val segments = drive(3, 4).readText().split(",").dropLast(1).map { JourenyItem.get(it.split(" ")) }
        // 3 fixes times 4 readings gives 12 segments.
        assertEquals(12, segments.size)
        // Segments share the time of the fix they follow, so there are 3 distinct times.
        assertEquals(3, segments.map { it.time }.distinct().size)
        assertEquals(lat, segments.first().lat, 1e-9)
        assertEquals(lon, segments.first().lng, 1e-9)
        // 72 km/h is stored as 20 m/s.
        assertEquals(20f, segments.first().speed, 0.01f)
        // The y value of the linear acceleration reading.
        assertEquals(0.2f, segments.first().ay, 1e-6f)
        service!!.destroy()
        service = null
        // Destroying the service removes its LocationTracker from the GPS listeners.
        assertTrue(Phone.gpsListeners().none { it is com.velbedex.renberio.track.LocationTracker })
    }

    @Test
    fun uploadServiceTurnsARecordedJourneyIntoAnUploadedTrip() {
        Phone.signIn("wx-legacy-upload")
        // 7 fixes give 6 steps of 200 m, which is 1.2 km, and 7 x 900 = 6300 segments.
        val journey = drive(7, 900) // 1.2 km, over the 500 kB a journey file needs
        service!!.destroy()
        service = null
        assertTrue(journey.length() > 500_000)

        UploadService.start(app)
        // Polls until the rebuilt trip is marked as synced with the server.
        waitUntil("trip uploaded") { Phone.tracks.singleOrNull()?.sync == true }
        val track = Phone.tracks.single()
        assertEquals(1.2, track.mileage, 0.2)
        // One track point per fix.
        assertEquals(7, TrackRouteMapper.loadTrackPoints(track.trackFile).size)
        val uploaded = synchronized(StandInServer.store) { StandInServer.store.journeys.single { it.journeyId == track.journeyId } }
        // The uploaded record names its platform and the journey file it came from.
        assertEquals("utour", uploaded.platform)
        assertEquals(journey.name, uploaded.fileName)
    }

    @Test
    fun aJourneyDroppedForItsSpeedLeavesNothingInTheNextTrip() {
        // 119 s at 150 km/h, then a last second at 200 km/h.
        val tooFast = leftover("2024-05-01-08-00-00", 120) { if (it < 119) 150f else 200f } // its last second reads over 190 km/h
        UploadService.start(app)
        // Dropping the journey deletes its file.
        waitUntil("the journey dropped") { !tooFast.exists() }
        leftover("2024-05-01-09-00-00", 120) { 72f }
        UploadService.start(app)
        waitUntil("the next journey rebuilt") { Phone.tracks.isNotEmpty() }
        // A top speed of 72 shows that no reading from the dropped file was carried into this
        // trip.
        assertEquals(72, Phone.tracks.single().maxSpeed)
    }

    @Test
    fun aJourneyThatCannotBeRebuiltLeavesNothingInTheNextTripNorStopsIt() {
        leftover("2024-05-02-08-00-00", 120, fix = false) { 150f } // recorded before any fix: no locations
        UploadService.start(app)
        // No state change marks the end of this run, so a fixed sleep gives it time to finish.
        Thread.sleep(2000) // that run reads it and gives up; the file stays
        leftover("2024-05-02-09-00-00", 120) { 72f }
        UploadService.start(app)
        waitUntil("the next journey rebuilt") { Phone.tracks.isNotEmpty() }
        // A top speed of 72 shows that the 150 km/h readings of the unrebuilt file did not enter
        // this trip.
        assertEquals(72, Phone.tracks.single().maxSpeed)
    }
}
