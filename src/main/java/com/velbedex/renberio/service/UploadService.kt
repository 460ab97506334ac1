/*
 * Runs a single background pass: it syncs permissions, purges broken tracks, rebuilds database
 * tracks from leftover journey text files, then uploads the current platform's unsynced tracks.
 * The steps run in a fixed order, so rebuilt tracks are already in the database when the upload
 * query runs. `start` must run first because it fills the lateinit fields that every step reads.
 * While a file is parsed, TraceRecorder builds up per-trip statistics in shared global state, so
 * every path that finishes or drops a file resets it. Only an exception that escapes a step's own
 * catch is logged; it also resets the recorder and skips the steps after it.
 */
package com.velbedex.renberio.service

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.trace.TraceLocation
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.common.TraceRecorder
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.entity.JourenyItem
import com.velbedex.renberio.entity.PermissionInfo
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.util.deleteIfExists
import com.google.gson.Gson
import com.renberio.baselib.ext.createId
import com.renberio.baselib.utils.DateUtils
import com.renberio.baselib.utils.PathSmoothTool
import com.renberio.baselib.utils.SpUtils
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UploadService {
    private lateinit var trackDao: TrackDao
    private lateinit var app: AppApplication
    private lateinit var pathSmoothTool: PathSmoothTool
    private lateinit var platformId: String

    /**
     * Stores the application, DAO, smoothing tool and platform id before launching the pass.
     * Reading any of these lateinit fields earlier would throw.
     */
    fun start(context: AppApplication) {
        app = context
        trackDao = app.daoSession.trackDao
        pathSmoothTool = PathSmoothTool()
        platformId = SpUtils.get("platformId")
        upload()
    }

    private fun upload() {
        // The job runs in GlobalScope on the Default dispatcher, so no screen lifecycle cancels
        // it. Its four steps run one after another.
        GlobalScope.launch(Dispatchers.Default) {
            try {
                accountsPermissions()
                deleteErrorTrack()
                handleIncompleteTrack()
                uploadData()
            } catch (e: Exception) {
                TraceRecorder.reset()
                LogUploader.forContext(app).logMessage("UploadService is exception:${e.message}")
            }
        }
    }

    /**
     * Runs first, so if this call throws, no cleanup, rebuild or upload happens in this pass.
     */
    private fun accountsPermissions() = RenberioApi.updatePermissions(PermissionInfo.get())

    /**
     * Deletes this platform's records whose start time equals the string DateUtils produces for
     * timestamp 0.
     */
    private fun deleteErrorTrack() {
        trackDao.queryBuilder()
            .where(TrackDao.Properties.PlatformId.eq(platformId))
            .where(TrackDao.Properties.StartTime.eq(DateUtils.format(0L, "yyyy-MM-dd HH:mm:ss")))
            .list()
            .forEach {
                trackDao.delete(it)
            }
    }

    private fun handleIncompleteTrack() {
        // An exception outside the per-file catch, for example while reading a file or parsing its
        // name, is swallowed. It also stops the loop for all files not yet visited.
        try {
            val dir = app.getExternalFilesDir("journey")
            dir?.listFiles()?.let { files ->
                files.forEach { file ->
                    if (file.length() / 1000 < 500) {
                        file.deleteIfExists()
                    } else {
                        val line = file.readText().trim()
                        // The file name minus its suffix must follow yyyy-MM-dd-HH-mm-ss; it is
                        // reformatted into the database's start time string.
                        val datePart = file.name.replace("-journey.txt", "")
                        val first = DateUtils.parse(datePart, "yyyy-MM-dd-HH-mm-ss")
                        val startTime = DateUtils.format(first, "yyyy-MM-dd HH:mm:ss")
                        val list = trackDao.queryBuilder()
                            .where(TrackDao.Properties.StartTime.eq(startTime))
                            .list()
                        // A file is rebuilt only when no track on any platform has that start
                        // time, so later passes do not insert duplicates.
                        if (list.size == 0) {
                            try {
                                collectTrackFromFile(line, file, startTime)
                            } catch (e: Exception) {
                                // A file that cannot be rebuilt (e.g. no locations) leaves no
                                // recorder totals behind and does not stop the files after it.
                                TraceRecorder.reset()
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {

        }
    }

    /**
     * Parses comma-separated records, each split on spaces by JourenyItem.get. For example, five
     * segments means indices 0 to 3 are read.
     */
    private fun collectTrackFromFile(line: String, file: File, startTime: String) {
        if (file.isFileEmpty()) return
        var phoneUseCount = 0
        var maxAbsAx = 0.00f
        var lastTime = 0L
        val traceLocations: ArrayList<TraceLocation> = ArrayList()
        line.let { source ->
            val list = source.split(",")
            // The segment after the last separator is not read
            (0 until list.lastIndex).forEach { index ->
                val split = list[index].split(" ")
                val item = JourenyItem.get(split)
                // Speed is in m/s; 190 km/h and above is treated as invalid data
                if (item.speed * 3.6 >= 190) {
                    // One record at or above the limit discards the whole file: it is deleted, the
                    // recorder is cleared, and nothing is saved.
                    file.deleteIfExists()
                    LogUploader.forContext().logMessage("delete：speed > 190")
                    TraceRecorder.reset()
                    return
                }
                if (item.usingPhone == 1) {
                    phoneUseCount++
                }
                if (abs(item.ax) > maxAbsAx) {
                    maxAbsAx = abs(item.ax)
                }
                // Only the first record for each timestamp becomes a TraceLocation. maxAbsAx
                // carries the largest absolute ax seen since the last new timestamp. For example,
                // records (t1, ax 0.2), (t1, ax -0.5) and (t2, ax 0.1) produce turn calls with 0.2
                // and then 0.5, where the 0.5 goes with t2's bearing.
                if (lastTime != item.time) {
                    traceLocations.add(
                        TraceLocation(
                            item.lat,
                            item.lng,
                            item.speed,
                            item.bearing,
                            item.time
                        )
                    )
                    lastTime = item.time
                    // A bearing of -1 skips turn recording, but its locations and other recorder
                    // calls still happen.
                    if (item.bearing != -1f) {
                        TraceRecorder.recordTurn(maxAbsAx, item.bearing)
                    }
                    maxAbsAx = 0.00f
                }
                // These recorder calls run for every record, including repeated timestamps.
                TraceRecorder.recordAy(item.ay)
                TraceRecorder.recordAcceleration(item.ay)
                TraceRecorder.recordSpeed(item.speed)
                TraceRecorder.recordAxBearing(item.ax, item.bearing)
            }
            // The divisor is the number of records read. For example, 3 phone-use records out of
            // 40 gives 0.075.
            val rate = phoneUseCount.toFloat() / (list.size - 1)
            saveTrackToDB(traceLocations, file, rate, startTime)
        }
    }

    private fun saveTrackToDB(
        traceLocations: ArrayList<TraceLocation>,
        file: File,
        rate: Float,
        startTime: String
    ) {
        if (file.isFileEmpty()) return
        // The distance is computed in metres and converted to kilometres. Tracks of 1 km or less
        // are deleted along with their file.
        val distance = getTrackMileage(traceLocations) / 1000
        if (distance > 1) {
            val start: Long = DateUtils.parse(startTime, "yyyy-MM-dd HH:mm:ss")
            // The end time comes from the last location with a nonzero time. If no location
            // qualifies, the else branch deletes the file.
            val endLocation = traceLocations.lastOrNull { it.time != 0L  }
            val endTime: Long = endLocation?.time ?: 0
            if (start != 0L && endTime != 0L) {
                // The duration uses the same units as the location times and DateUtils.parse. It
                // is passed to each time-based score.
                val time = endTime - start
                val turnScore = TraceRecorder.scoreTurn(rate)
                val ax = TraceRecorder.scoreAx(time)
                val ay = TraceRecorder.scoreAy(time)
                val speed = TraceRecorder.scoreSpeed(time)
                val speedAverage = TraceRecorder.averageSpeed()
                val maxAx = TraceRecorder.maxAx()
                val maxAy = TraceRecorder.maxAy()
                val maxSpeed = TraceRecorder.maxSpeed()
                val score =
                    TraceRecorder.computeScore(ay, ax, speed, maxSpeed, 0, turnScore)
                // Every recorder value is read before this reset, because reset clears the totals
                // the getters draw on.
                TraceRecorder.reset()
                val locDir = app.getExternalFilesDir("tracks")
                // The locations file is named after the first location's time and holds the
                // smoothed path as JSON. It is overwritten if it already exists.
                val name = DateUtils.format(
                    traceLocations.first().time,
                    "yyyy-MM-dd-HH-mm-ss"
                ) + "-locations.json"
                val locFile = File(locDir, name)
                if (!locFile.exists()) locFile.createNewFile()
                val coordinates = Gson().toJson(pathSmoothTool.smooth(traceLocations.map {
                    LatLng(
                        it.latitude,
                        it.longitude
                    )
                }))
                locFile.writeText(coordinates)
                // The new record stores both file paths, sync false and state COMPLETE, so
                // uploadData picks it up later in the same pass.
                val track = Track(
                    null, SpUtils.get("platformId"),
                    String.createId(),
                    "",
                    "",
                    "",
                    "",
                    locFile.absolutePath, file.absolutePath,
                    startTime,
                    DateUtils.format(endTime, "yyyy-MM-dd HH:mm:ss"),
                    "",
                    "",
                    time,
                    score,
                    false,
                    0,
                    ay, ax, speed, speedAverage, maxAx, maxAy, maxSpeed, turnScore, distance,
                    RecordState.COMPLETE.ordinal, "", "", endTime
                )
                app.daoSession.trackDao.insertOrReplace(track)
                TraceRecorder.reset()
            } else {
                TraceRecorder.reset()
                file.deleteIfExists()
            }
        } else {
            TraceRecorder.reset()
            file.deleteIfExists()
        }
    }

    /**
     * Returns true, and deletes the file, when it is missing, has zero length or reads as empty
     * text. Callers stop at that point.
     */
    private fun File.isFileEmpty(): Boolean {
        if (this.exists() && this.length() != 0L && this.readText().isNotEmpty()) {
            return false
        }
        this.deleteIfExists()
        return true
    }

    /**
     * Sums straight-line distances in metres between consecutive smoothed points. The first
     * iteration measures the first point against itself and adds 0.
     */
    private fun getTrackMileage(traceLocations: ArrayList<TraceLocation>): Double {
        var distance = 0.0
        val lastLocation = LatLonPoint(0.0, 0.0)
        val latLngs = pathSmoothTool.smooth(traceLocations.map {
            LatLng(
                it.latitude,
                it.longitude
            )
        })
        lastLocation.latitude = latLngs.first().latitude
        lastLocation.longitude = latLngs.first().longitude
        for (latLng in latLngs) {
            distance += AMapUtils.calculateLineDistance(
                latLng,
                LatLng(
                    lastLocation.latitude,
                    lastLocation.longitude
                )
            ).toDouble()
            lastLocation.latitude = latLng.latitude
            lastLocation.longitude = latLng.longitude
        }
        return distance
    }

    /**
     * Uploads each unsynced track for the stored platform id. A failure in the query or an upload
     * is swallowed and stops the remaining uploads.
     */
    private fun uploadData() {
        try {
            val track = trackDao.queryBuilder()
                .where(TrackDao.Properties.PlatformId.eq(platformId))
                .where(TrackDao.Properties.Sync.eq(false))
                .list()

            track.forEach { uploadJourney(it) }
        } catch (ignored: Exception) {

        }
    }

    private fun uploadJourney(track: Track) {
        // The callback saves the returned journey id and the success flag. A failed upload stays
        // sync false, so the next pass's query selects it again.
        RenberioApi.uploadTrack(app, track, false) { journeyId, isSuccess ->
            track.sync = isSuccess
            track.journeyId = journeyId
            app.daoSession.trackDao.insertOrReplace(track)
        }
    }
}
