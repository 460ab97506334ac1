/*
 * Uploads finished drive records. Each selected Track gets a reverse-geocoded start and end
 * address, the type of one nearby point of interest and a live weather string, is sent through
 * RenberioApi, and is saved back with the result. The two entry points share the uploading flag,
 * and each pass suspends on every track until its send callback fires, so tracks go out one after
 * another. Enrichment is chained through callbacks: start location, then end location, then the
 * send.
 */
package com.velbedex.renberio.track

import android.location.Location
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.fenvatro.apk.record.AppContextHolder
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.greendao.TrackDao
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.utils.AppConfigPrefs
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DriveUploader {

    /**
     * The DAO used by both entry points to list tracks; sendTrack fetches the same DAO again
     * before saving.
     */
    private val trackDao = AppContextHolder.context.daoSession.trackDao

    /**
     * Starts a pass over every track in the COMPLETE state, whatever its sync flag. It returns at
     * once while a pass from either entry point is running.
     */
    fun trigger() {
        if (uploading.get()) {
            LogUploader.log("上传行程， 多次进入，退出")
            return
        }
        uploading.set(true)

        // The flag is cleared once every listed track has been sent and its reply saved, so a
        // second pass cannot pick up a track whose send is still pending.
        GlobalScope.launch(Dispatchers.IO) {
            // State holds the enum ordinal, so the comparison uses RecordState.COMPLETE.ordinal.
            val list: List<Track> = trackDao.queryBuilder()
                .where(TrackDao.Properties.State.eq(RecordState.COMPLETE.ordinal))
                .list()
            for (track in list) {
                // suspendCoroutine holds the loop until uploadTrack invokes its callback, so the
                // next track starts only after the previous one is saved.
                suspendCoroutine<Unit> { sent -> uploadTrack(track, false) { sent.resume(Unit) } }
            }
            uploading.set(false)
        }
    }

    /**
     * Works like trigger, but sends with reupload set to true, which is passed to the API and
     * changes the failure event name.
     */
    fun reuploadIfNeed() {
        if (uploading.get()) {
            return
        }
        uploading.set(true)

        GlobalScope.launch(Dispatchers.IO) {
            // Both where calls add to the same query builder, so a track must match both
            // conditions.
            val list = trackDao.queryBuilder().apply {
                where(
                    TrackDao.Properties.State.eq(RecordState.COMPLETE.ordinal)
                )
                where(
                    TrackDao.Properties.Sync.eq(0)
                )
            }.list()

            val size = list.size
            if (size > 0) {
                LogUploader.log("开始重传 $size 个行程", true)
                for (track in list) {
                    LogUploader.log(
                        "开始重传行程 ${track.file}",
                        true
                    )
                    suspendCoroutine<Unit> { sent -> uploadTrack(track, true) { sent.resume(Unit) } }
                }
            } else {
                // An empty result is reported only as an analytics event.
                MobclickAgent.onEvent(AppContextHolder.context, "fatal_reupload_no_file_exist")
            }

            uploading.set(false)
        }
    }

    /**
     * A busy flag shared by trigger and reuploadIfNeed. Each pass sets it before launching and
     * clears it after its loop ends.
     */
    private val uploading = AtomicBoolean(false)

    /**
     * The end lookup starts only inside the start callback, so the two lookups never overlap. A
     * null or malformed GPS string decodes to null, which leaves the address and POI null and sets
     * the weather to 未知.
     */
    private fun uploadTrack(track: Track, reupload: Boolean, sent: () -> Unit) {
        resolveLocation(LocationConverter.decodeLocation(track.startGPS)) { regeocodeAddress, weather ->
            track.startWeather = weather
            track.startAddress = regeocodeAddress?.formatAddress
            // Only the first POI is used. getOrNull(0) gives null when the list is null or empty.
            track.startPOI = regeocodeAddress?.pois?.getOrNull(0)?.typeDes
            resolveLocation(LocationConverter.decodeLocation(track.endGPS)) { endAddress, weather ->
                track.endWeather = weather
                track.endAddress = endAddress?.formatAddress
                track.endPOI = endAddress?.pois?.getOrNull(0)?.typeDes
                sendTrack(track, reupload, sent)
            }
        }
    }

    /**
     * The reply handler stores success and journeyId. It moves the track to UPLOAD_FINISH only on
     * success and saves it either way, so a failed track keeps its COMPLETE state and later passes
     * list it again.
     */
    private fun sendTrack(track: Track, reupload: Boolean, sent: () -> Unit) {
        RenberioApi.uploadTrack(
            AppContextHolder.context,
            track,
            reupload
        ) { journeyId, success ->
            track.sync = success
            track.journeyId = journeyId
            if (success) {
                track.state = RecordState.UPLOAD_FINISH.ordinal
                LogUploader.forContext()
                    .logMessage(
                        "uploadTrack: 上传行程完成：track_id: ${track._id}, ${track.endTime},${track.endAddress}, journeyId: ${track.journeyId}"
                    )
            } else {
                if (reupload) {
                    MobclickAgent.onEvent(AppContextHolder.context, "fatal_reupload_fail")
                } else {
                    MobclickAgent.onEvent(AppContextHolder.context, "generate_new_journey_fail")
                }
                LogUploader.forContext()
                    .logMessage(
                        "uploadTrack: 上传行程失败：track_id: ${track._id}, ${track.endTime},${track.endAddress}"
                    )
            }
            // 上传之后，
            AppConfigPrefs.saveInt("dau_time", 0)
            MobclickAgent.onEvent(AppContextHolder.context, "upload_count")
            MobclickAgent.onEvent(AppContextHolder.context, "dau_count")
            val trackDao =
                AppContextHolder.context.daoSession.trackDao
            // insertOrReplace writes back the enriched fields and the new state. sent() runs only
            // after this save, and that is what lets the pass loop move on.
            trackDao.insertOrReplace(track)
            sent()
        }
    }

    /**
     * Reports an address and a weather text through callback. A null location answers at once with
     * no address and 未知. The geocode and POI steps block the current thread, while the weather
     * step answers asynchronously.
     */
    private fun resolveLocation(
        location: Location?,
        callback: (RegeocodeAddress?, String) -> Unit
    ) {
        if (location == null) {
            callback(null, "未知")
            return
        }
        val point = LatLonPoint(location.latitude, location.longitude)

        /*查询地址*/
        val regeocodeAddress = getRegeocodeAddress(point)
        attachPois(regeocodeAddress, point)
        attachWeather(regeocodeAddress, callback)
    }

    /**
     * Makes up to three reverse-geocode attempts (i = 0, 1, 2) and stops at the first non-null
     * result. An AMapException counts as a failed attempt, so three failures return null.
     */
    private fun getRegeocodeAddress(point: LatLonPoint): RegeocodeAddress? {
        var regeocodeAddress: RegeocodeAddress? = null
        for (i in 0..2) {
            // runBlocking plus join makes each attempt finish before regeocodeAddress is checked,
            // even though the query itself runs on the IO dispatcher.
            runBlocking {
                GlobalScope.launch(Dispatchers.IO) {
                    val geocodeSearch =
                        GeocodeSearch(AppContextHolder.context)
                    // Queries the decoded point with a radius of 200, tagged with
                    // GeocodeSearch.GPS as its coordinate type.
                    val regeocodeQuery = RegeocodeQuery(point, 200F, GeocodeSearch.GPS)
                    // 返回一个RegeocodeAddress对象，里面有转换的地址信息。
                    regeocodeAddress =
                        try {
                            geocodeSearch.getFromLocation(regeocodeQuery)
                        } catch (e: AMapException) {
                            null
                        }
                }.join()
            }
            if (regeocodeAddress != null) {
                break
            }
        }
        return regeocodeAddress
    }

    private fun attachPois(
        regeocodeAddress: RegeocodeAddress?,
        point: LatLonPoint
    ) {
        // POIs are searched only when the address has a city code; otherwise pois keeps whatever
        // the geocoder returned.
        if (regeocodeAddress != null && !regeocodeAddress.cityCode.isNullOrBlank()) {
            val poiSearch = PoiSearch(
                AppContextHolder.context,
                PoiSearch.Query("", "", regeocodeAddress.cityCode).apply {
                    pageSize = 1
                    pageNum = 1
                })
            poiSearch.bound = PoiSearch.SearchBound(point, 1000)
            val poiResult = try {
                poiSearch.searchPOI()
            } catch (e: AMapException) {
                null
            }
            // A failed search sets pois to null, replacing any POIs the geocoder had returned.
            regeocodeAddress.pois = poiResult?.pois
        }
    }

    /**
     * Looks up live weather by city name. Without a city, the callback runs at once with 未知.
     */
    private fun attachWeather(
        regeocodeAddress: RegeocodeAddress?,
        callback: (RegeocodeAddress?, String) -> Unit
    ) {
        val city = regeocodeAddress?.city
        if (city.isNullOrBlank()) {
            callback(regeocodeAddress, "未知")
            return
        }

        val searchQuery = WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE)
        val weatherSearch = WeatherSearch(AppContextHolder.context)
        weatherSearch.query = searchQuery
        weatherSearch.setOnWeatherSearchListener(object : WeatherSearch.OnWeatherSearchListener {
            override fun onWeatherLiveSearched(
                weatherLiveResult: LocalWeatherLiveResult?,
                rCode: Int
            ) {
                val localWeatherLive = weatherLiveResult?.liveResult
                // Any other code, or an empty live result, falls
                // back to "未知".
                if (rCode != AMapException.CODE_AMAP_SUCCESS || localWeatherLive == null) {
                    callback(regeocodeAddress, "未知")
                    return
                }
                // Joins five live fields with semicolons in a fixed order: weather, temperature,
                // wind direction, wind power, humidity.
                callback(
                    regeocodeAddress,
                    localWeatherLive.weather
                        .plus(";")
                        .plus(localWeatherLive.temperature)
                        .plus(";")
                        .plus(localWeatherLive.windDirection)
                        .plus(";")
                        .plus(localWeatherLive.windPower)
                        .plus(";")
                        .plus(localWeatherLive.humidity)
                )
            }

            // Only live weather is requested, so the forecast callback does nothing.
            override fun onWeatherForecastSearched(
                forecastResult: LocalWeatherForecastResult?,
                rCode: Int
            ) {

            }
        })
        // The call returns immediately and the callback runs later from the listener, so the
        // caller cannot rely on a result being ready on return.
        weatherSearch.searchWeatherAsyn()
    }

}
