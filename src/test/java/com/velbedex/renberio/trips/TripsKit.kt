/*
 * Builds the trip tests' data: tracks inserted into the phone's database with their route files,
 * and journeys placed in StandInServer's store. It also reads a trip's mode back from either side
 * and taps through the mode dialog. Tests create their trips before opening a screen, then compare
 * the server's mode with the stored one after changing it.
 */
package com.velbedex.renberio.trips

import android.view.View
import com.google.gson.JsonParser
import com.velbedex.renberio.R
import com.velbedex.renberio.db.DBManager
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.home.idle
import com.velbedex.renberio.track.RecordState
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import server.Journey
import server.StandInServer
import java.io.File

/** A scored trip on the phone (synced, so the uploader leaves it alone), with a five-point route file; [start] is "yyyy-MM-dd HH:mm:ss". */
internal fun trip(platformId: String, start: String, score: Int, state: RecordState = RecordState.COMPLETE, journeyId: String = ""): Track {
    // Spaces and colons in the start become dashes, so "08:00:00" becomes "08-00-00" and trips
    // with different starts get different files.
    val file = File(RuntimeEnvironment.getApplication().filesDir, start.replace(Regex("[ :]"), "-") + "-unzip.txt")
    // Each line is three zeros and a latitude and longitude, starting at 31.2 and 121.4 and
    // growing by 0.01 per point.
    file.writeText((0..4).joinToString("\n") { "0 0 0 ${31.2 + it * 0.01} ${121.4 + it * 0.01}" })
    // The end drops "mm:ss" from the start and appends "20:00", so a start at 08:00:00 ends at
    // 08:20:00, matching the 20 * 60 000 ms duration passed further on; a null id lets the insert
    // assign one.
    return Track(null, platformId, journeyId, "人民广场", "陆家嘴", "", "", file.path, "", start, start.dropLast(5) + "20:00",
        "", "", 20 * 60_000L, score, true, 0, 0, 70, 90, 0, 60, 95, 0, 85, 12.0, state.ordinal, "", "", 0L)
        .also { DBManager.daoSession.trackDao.insert(it) }
}

/** A journey the server already holds for this account (as after an upload); returns its id. */
internal fun uploaded(platformId: String): String = synchronized(StandInServer.store) {
    val store = StandInServer.store
    // An empty data array and a summary with score 80 and mode 0, which serverMode reads back.
    Journey(store.newId(), platformId, "android", platformId, "trip.gz", ByteArray(0), """{"score":80,"mode":0}""")
        .also { store.journeys += it }.journeyId
}

internal fun serverMode(journeyId: String): Int = synchronized(StandInServer.store) {
    // first throws when no journey has this id.
    JsonParser.parseString(StandInServer.store.journeys.first { it.journeyId == journeyId }.summary).asJsonObject["mode"].asInt
}

/**
 * Loads the row again by its id, so the result is what the database holds and not the in-memory
 * Track.
 */
internal fun storedMode(track: Track): Int = DBManager.daoSession.trackDao.load(track._id).mode

/** Taps [modeRow] in the open DriveModeDialog, then 完成. */
internal fun pickMode(modeRow: Int) {
    val dialog = ShadowDialog.getLatestDialog()
    dialog.findViewById<View>(modeRow).performClick()
    dialog.findViewById<View>(R.id.btnComplete).performClick()
    // Idling runs the dialog's callbacks and starts any request they make.
    idle()
}
