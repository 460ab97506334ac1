/*
 * Builds a serializable summary of one recorded Track: its endpoints, addresses, POIs, weather,
 * times and per-category scores, plus a map describing the device and app. Callers go through the
 * companion factory, which fills the device map from Build fields, preferences and the app
 * version. It then replaces null text fields on the Track with empty strings, turns GPS values
 * into text and time strings into Long values, and passes everything to the constructor.
 */
package com.velbedex.renberio.entity

import android.os.Build
import android.text.TextUtils
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.track.LocationConverter
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AppUtils
import com.renberio.baselib.utils.DateUtils2
import java.io.Serializable
import java.util.HashMap

data class Summary2(
        val startLocation: String,
        val endLocation: String,
        var driveLength: Float,
        var filePath: String,
        var startAddress: String,
        var endAddress: String,
        var startTime: Long,
        var endTime: Long,
        var startPOI: String,
        var endPOI: String,
        var startWeather: String,
        var endWeather: String,
        var score: Int,
        var ts: Int,
        var ss: Int,
        var cs: Int,
        var bs: Int,
        var `as`: Int,
        var pus: Int,
        val device: Map<String, String>,
        var mode: Int = 0,
        var reupload: Boolean
) : Serializable{
    companion object {
        fun getSummary2(track: Track, reupload: Boolean): Summary2 {
            // Holds the device and app details; the result becomes the summary's device field.
            var map: MutableMap<String, String> = HashMap()
            map["platform"] = "Android"
            map["os_version"] = Build.VERSION.RELEASE ?: "UNKNOWN"
            // A null or empty model becomes UNKNOWN, and any other model is trimmed, so the model
            // entry reads like "Google:Pixel 7".
            val deviceModel = if (TextUtils.isEmpty(Build.MODEL)) "UNKNOWN" else Build.MODEL.trim()
            val manufacturer = Build.MANUFACTURER ?: "UNKNOWN"
            map["model"] = manufacturer + ":" + deviceModel
            map["app_build"] = "584"
            map["nickname"] = AppConfigPrefs.getString("nickname")
            map["app_version"] = AppUtils.getVersionName(BaseApplication.getContext())
            // These defaults are written back onto the caller's Track, so the passed object is
            // changed as well as read; the constructor needs non-null strings.
            track.startAddress = track.startAddress ?: ""
            track.endAddress = track.endAddress ?: ""
            track.startPOI = track.startPOI ?: ""
            track.endPOI = track.endPOI ?: ""
            track.startWeather = track.startWeather ?: ""
            track.endWeather = track.endWeather ?: ""
            // Both times are parsed with the pattern "yyyy-MM-dd HH:mm:ss", mileage becomes a
            // Float, and each short score field takes the matching Track score, e.g. ts from
            // scoreSuddenChangeLane.
            return Summary2(startLocation = LocationConverter.toLatLngText(track.startGPS), endLocation = LocationConverter.toLatLngText(track.endGPS),
                    driveLength = track.mileage.toFloat(), filePath = track.trackFile, startAddress = track.startAddress, endAddress = track.endAddress,
                    startTime = DateUtils2.parseDate(track.startTime, "yyyy-MM-dd HH:mm:ss"), endTime = DateUtils2.parseDate(track.endTime, "yyyy-MM-dd HH:mm:ss"),
                    startPOI = track.startPOI, endPOI = track.endPOI, startWeather = track.startWeather,
                    endWeather = track.endWeather, score = track.score, ts = track.scoreSuddenChangeLane,
                    ss = track.scoreOverSpeed, cs = track.scoreTurn, bs = track.scoreSuddenBrake, `as` = track.scoreOverAcce, pus = track.scoreUsePhone, device = map, mode = track.mode, reupload = reupload)
        }
    }
}
