/*
 * Abstract recorder that turns GPS fixes and sensor samples into driving trips stored as Track
 * rows. start() restores an unfinished trip from the database, then schedules a timer task
 * supplied by the subclass. The subclass drives the trip through startRecord, recordSensorPoint,
 * saveTrackForResume and endRecord or finishRecord. currentTrack, lastLocation, lastPointTime and
 * state are shared, and every change to state is reported to the listener. A finished trip passes
 * through markCalculating, analyzeTrack and applyResult, which delete short trips or store the
 * analysis scores, and then reset clears the shared fields.
 */
package com.fenvatro.apk.record

import android.content.Context
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.track.DriveUploader
import com.velbedex.renberio.track.LocationConverter
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.common.LogUploader
import com.google.gson.GsonBuilder
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.ext.emptyString
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.DateUtils2
import com.renberio.sdk.AnalyzeHelper
import com.renberio.sdk.entity.GpsData
import com.renberio.sdk.entity.ResultData
import com.renberio.sdk.entity.Sensor
import com.renberio.sdk.listener.AlertCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class DataCollectionMachine {
    /**
     * Most callbacks run on the caller's thread; onStopped alone is posted to the main looper.
     */
    interface StateListener {
        fun onStateChanged(state: RecordState)
        fun onTrackEnded(cancel: Boolean)
        fun onStarted()
        fun onRecording()
        fun onStopped()
    }

    /**
     * Assigned only in restoreTrack, so start() must have run before saveTrackForResume,
     * markCalculating or analyzeTrack touch it.
     */
    protected lateinit var trackDao: TrackDao
    protected var currentTrack: Track? = null
        private set
    protected var lastLocation: Location? = null
        private set
    /**
     * Epoch milliseconds of the last fix fast enough to count as driving; 0 means none since the
     * last reset. isResumeTimeout measures from this value.
     */
    protected var lastPointTime = 0L
        private set
    private var activityDetectionEnabled = false
    var listener: StateListener? = null
    private lateinit var powerManager: PowerManager
    /**
     * The listener hears every assignment, even one that repeats the current value.
     */
    var state: RecordState = RecordState.IDLE
        protected set(value) {
            field = value
            listener?.onStateChanged(value)
        }
    /**
     * Formats in GMT+8 whatever the device zone is; only applyResult uses it.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("GMT+8") }

    protected open val tag = "DataCollectionMachine"

    /**
     * Replaced on each start, because a cancelled java.util.Timer cannot schedule again.
     */
    private var timer = Timer()
    /**
     * Makes start and stop idempotent: each acts only when this flag actually flips.
     */
    private val started = AtomicBoolean(false)
    private val initialized = AtomicBoolean(false)
    protected var mode = 1 // 分析模式，默认为1

    fun init() {
        log("DataCollectionMachine call init")
        // The one-time setup runs only on the first call, but start() below is called every time.
        if (!initialized.getAndSet(true)) {
            log("DataCollectionMachine init")
            powerManager = AppContextHolder.context.getSystemService(Context.POWER_SERVICE) as PowerManager

            activityDetectionEnabled = AppConfigPrefs.getBoolean("activity_detection_enable")
            log("activityDetectionEnable $activityDetectionEnabled")
        }
        start()
    }

    /**
     * 开启记录模式
     * @param startLocation 记录开始时的位置
     */
    protected fun startRecord(startLocation: Location) {
        // The Track row is created, persisted and bound to the analysis library before state
        // becomes RECORDING.
        currentTrack = createTrack(startLocation)
        state = RecordState.RECORDING
        log("开始记录: ${currentTrack!!.file}", true)
        listener?.onRecording()
    }


    /**
     * 从数据库中读取记录中断前的最后一次track信息
     */
    private fun restoreTrack() {
        trackDao = AppContextHolder.context.daoSession.trackDao
        // Matches any unfinished row, whether still recording or stopped mid-analysis; only the
        // first result is used.
        val tracks = trackDao.queryBuilder().whereOr(
            TrackDao.Properties.State.eq(RecordState.RECORDING.ordinal),
            TrackDao.Properties.State.eq(RecordState.CALCULATING.ordinal)
        ).list()
        // 如果有就从数据库里面恢复记录
        currentTrack = tracks.getOrNull(0)

        if (currentTrack == null) {
            state = RecordState.WAIT
            return
        }

        // 还原时间，位置
        lastPointTime = currentTrack!!.endTime.toLong()
        lastLocation = LocationConverter.decodeLocation(currentTrack!!.endGPS)
        log("恢复最后点：$lastLocation", true)
        // An endTime of "0", or an endGPS that cannot be decoded, leaves the machine waiting
        // instead of resuming.
        if (lastPointTime == 0L || lastLocation == null) {
            state = RecordState.WAIT
            log("恢复失败：time->${currentTrack!!.endTime}", true)
            return
        }

        // Reopens the analysis session on the track's existing files, so later resumeAdd calls
        // append to them.
        initResume(currentTrack)
        log("开始续记：${currentTrack!!.file},${currentTrack!!.trackFile}", true)
        state = RecordState.RECORDING
    }

    /**
     * 初始化 c 库的续记
     * @param track track 记录信息
     */
    private fun initResume(track: Track?) {
        if (track == null) {
            log("*** Fatal *** 初始化 c 库时 track 记录为空", true)
            return
        }

        // Alerts from the library are only logged.
        AnalyzeHelper.resumeInit(
            track.file, track.trackFile, object : AlertCallback {
                override fun onAlert(alertType: Int, signType: Int) {
                    log("GpsRecord SenSDK-onAlert:state=$alertType;alert=$signType")
                }
            })
    }

    /**
     * 判断是否超时，默认以配置中的数据为超时依据
     * @return 是否超时
     */
    protected open fun isResumeTimeout(): Boolean
        = System.currentTimeMillis() - lastPointTime > TrackConfigHolder.config.resumeTimeout

    /**
     * 描述Location信息
     * @param location
     * @return 描述字符串
     */
    protected fun describeLocation(location: Location): String
        = "speed->${location.speed * 3.6} lon->${location.longitude} lat->${location.latitude}"

    /**
     * 处理新的 GPS 点，更新最后位置与时间
     * @param location GPS 数据
     */
    fun onLocation(location: Location) {
        // Fixes are dropped entirely while a trip is being analysed.
        if (state == RecordState.CALCULATING) return
        lastLocation = location
        val track = currentTrack
        // Only driving fixes advance lastPointTime, so time spent stopped counts toward the resume
        // timeout.
        if (isDriving(location)) {
            log("Drive Point:${location.speed * 3.6}")
            lastPointTime = location.time
        } else {
            log("Gps Point:  ${describeLocation(location)}")
        }

        // With no trip open, only lastLocation and lastPointTime are kept.
        if (track == null) return

        // endGPS follows every fix, but endTime below follows only driving fixes.
        track.endGPS = LocationConverter.encodeLocation(location)

        // No driving fix since the reset, so the stored endTime is left unchanged.
        if (lastPointTime == 0L) {
            return
        }

        track.endTime = lastPointTime.toString()
    }

    /**
     * One GpsData object is reused and overwritten on each call instead of being allocated per
     * sample.
     */
    private var gpsData: GpsData? = null
    protected fun recordSensorPoint(location: Location?, sensor: Sensor?, timestamp: Long) {
        // Samples are silently skipped when no trip is open or either input is missing.
        if (location == null || sensor == null || currentTrack == null) return
        if (gpsData == null) {
            // Speed goes from m/s to km/h, and phoneUse is 1 while the screen is interactive.
            // getPhoneUse needs init() to have set powerManager.
            gpsData = GpsData(
                location.latitude,
                location.longitude,
                timestamp,
                location.speed * 3.6f,
                location.altitude,
                location.bearing,
                getPhoneUse()
            )
        } else {
            gpsData!!.lat = location.latitude
            gpsData!!.lon = location.longitude
            gpsData!!.time = timestamp
            gpsData!!.speed = location.speed * 3.6f
            gpsData!!.altitude = location.altitude
            gpsData!!.bearing = location.bearing
            gpsData!!.phoneUse = getPhoneUse()
        }

        // 存到c库
        AnalyzeHelper.resumeAdd(sensor, gpsData)
    }

    /**
     * 缓存续记的数据，以便程序意外关闭后的恢复
     * @param track 记录数据
     * @param timestamp 时间戳
     */
    protected fun saveTrackForResume(track: Track?, timestamp: Long, sync: Boolean) {
        // lastUpdateTime always advances in memory; markCalculating later subtracts startTime from
        // it to get the trip length.
        track?.lastUpdateTime = timestamp
        // Without sync the new time reaches the database only through a later sync save or through
        // markCalculating.
        if (!sync) return
        // State is checked when the coroutine runs, so a save that lands after the trip has moved
        // to CALCULATING writes nothing.
        GlobalScope.launch(Dispatchers.IO) {
            if (track != null && state == RecordState.RECORDING) {
                trackDao.insertOrReplace(track)
            }
        }
    }

    /**
     * 结束并处理记录，包括终止续记
     * @param track 记录数据
     */
    protected fun endRecord(track: Track?) {
        // Always reports true to onTrackEnded.
        finishRecord(track, true)
    }

    /**
     * 结束并处理记录，包括终止续记
     * @param error 结束标记，回调给监听器
     */
    protected fun finishRecord(track: Track?, error: Boolean) {
        if (track == null) throw IllegalArgumentException("endRecord参数错误,不应该为空")
        // Order matters. markCalculating sets the length that analyzeTrack's short-trip check
        // reads, and reset then clears currentTrack. reset leaves state alone, so it stays
        // CALCULATING unless clearState changes it.
        markCalculating(track)
        analyzeTrack(track)
        reset()
        listener?.onTrackEnded(error)
    }

    open fun stop() {
        log("DataCollectionMachine call stop")
        // Only the first stop after a start goes on.
        if (!started.getAndSet(false)) return
        log("DataCollectionMachine stop")
        state = RecordState.IDLE
        timer.cancel()
        // Posted, so onStopped runs after stop() has returned.
        Handler(Looper.getMainLooper()).post {
            listener?.onStopped()
        }
    }

    fun start() {
        log("DataCollectionMachine call start")
        if (started.getAndSet(true)) return
        log("DataCollectionMachine start")
        // The track is restored before scheduling, so the first task run, with zero delay, already
        // sees it.
        restoreTrack()
        timer = Timer()
        timer.schedule(createTimerTask(), 0, TrackConfigHolder.config.timerPeriod)
        listener?.onStarted()
    }

    abstract fun createTimerTask(): TimerTask
    protected fun reset() {
        currentTrack = null
        lastLocation = null
        lastPointTime = 0
        clearState()
    }

    abstract fun clearState()

    private fun markCalculating(track: Track) {
        // Only rows still recording are updated; a restored CALCULATING row keeps its stored
        // length.
        if (track.state != RecordState.RECORDING.ordinal) return
        state = RecordState.CALCULATING
        log("行程结束：${track.file}", true)
        val startTime = track.startTime.toLong()
        track.state = RecordState.CALCULATING.ordinal
        // Both values are epoch milliseconds: a start of 1_000_000 and a last update of 1_090_000
        // give a length of 90_000.
        track.length = track.lastUpdateTime - startTime
        // Saved before analysis, so a crash during analysis leaves a CALCULATING row that
        // restoreTrack will pick up.
        trackDao.insertOrReplace(track)
    }

    private fun backupFile(trackFile: String) {
        val src = File(trackFile)
        if (!src.exists()) return

        // Overwrites any earlier backup of the same file.
        val backup = File("${trackFile}_backup")
        src.copyTo(backup, true)
    }

    /**
     * 使用分析库进行分析并将结果保存到数据库中
     * @param track 里程记录
     */
    private fun analyzeTrack(track: Track) {
        if (track.state != RecordState.CALCULATING.ordinal) return
        // Trips at or under the threshold are deleted without calling resumeStop.
        if (track.length <= TrackConfigHolder.config.shortTrackLength) {
            log("行程结束-小于1分钟：${track.startTime},${track.lastUpdateTime}", true)
            trackDao.delete(track)
            return
        }

        // The track file is copied before resumeStop runs on it.
        backupFile(track.trackFile)
        val result: ResultData = AnalyzeHelper.resumeStop(mode)

        log(
            "So计算结果\nlength->${result.length} ignore->${result.ignore} speed->${result.speed} acc->${result.acc} brake->${result.brake} corner->${result.corner}/${result.total}",
            true
        )

        // The library itself can flag a trip to be ignored; such rows are deleted too.
        if (result.ignore == 1) {
            // 过短,删除
            log("行程结束-行程太短：${track.startTime},${track.startGPS}", true)
            trackDao.delete(track)
            return
        }

        applyResult(track, result)
    }

    private fun applyResult(track: Track, result: ResultData) {
        // COMPLETE rows no longer match restoreTrack's query.
        track.state = RecordState.COMPLETE.ordinal
        track.scoreOverAcce = result.acc.toInt()
        track.scoreSuddenBrake = result.brake.toInt()
        track.scoreSuddenChangeLane = result.corner.toInt()
        track.mileage = result.length
        track.mode = result.mode
        track.scoreUsePhone = result.phone.toInt()
        track.scoreOverSpeed = result.speed.toInt()
        track.score = result.total.toInt()
        track.scoreTurn = result.turn.toInt()
        // After this line, startTime and endTime hold GMT+8 date text instead of millisecond text.
        // The end comes from lastUpdateTime, not from endTime.
        track.startTime = dateFormat.format(Date(track.startTime.toLong()))
        track.endTime = dateFormat.format(Date(track.lastUpdateTime))
        trackDao.insertOrReplace(track)
        log("drive 保存结果 ${GsonBuilder().setPrettyPrinting().create().toJson(track)}")

        // 发送数据
        MobclickAgent.onEvent(AppContextHolder.context, "generate_new_journey_succ")
        DriveUploader.trigger()
    }

    /**
     * An existing file is reused, so two trips starting in the same second share the same files.
     */
    private fun createFile(dirName: String, fileName: String, suffix: String): File {
        val dir = AppContextHolder.context.getExternalFilesDir(dirName)
        val file = File(dir, fileName + suffix)
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    private fun createTrack(location: Location): Track {
        // Names files after the fix time, to the second, in the device's default zone.
        val fileName = DateUtils2.formatDate(
            location.time,
            "yyyy-MM-dd-HH-mm-ss",
            TimeZone.getDefault().id
        )
        val recordFile = createFile(
            TrackConfigHolder.config.recordDir,
            fileName,
            TrackConfigHolder.config.recordSuffix
        )

        val trackFile = createFile(
            TrackConfigHolder.config.trackDir,
            fileName,
            TrackConfigHolder.config.trackSuffix
        )
        val startGPS = LocationConverter.encodeLocation(location)
        // startTime and endTime both begin as the fix time in milliseconds, startGPS and endGPS
        // both hold the same point, and lastUpdateTime is set to the current clock.
        val track = Track(
            null, AppConfigPrefs.getString("platformId"), String.emptyString(),
            String.emptyString(), String.emptyString(), String.emptyString(), String.emptyString(),
            trackFile.path, recordFile.path, location.time.toString(), location.time.toString(),
            String.emptyString(), String.emptyString(),
            0L, 0, false, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0.0,
            RecordState.RECORDING.ordinal, startGPS, startGPS,
            System.currentTimeMillis()
        )
        AppContextHolder.context.daoSession.trackDao.insertOrReplace(track)
        // Opens the analysis session so recordSensorPoint can feed it.
        initResume(track)
        return track
    }

    /**
     * 判断车辆是否处于运动状态
     * @param location
     * @return 是否处于运动状态
     */
    protected open fun isDriving(location: Location): Boolean {
        // Multiplying by 360 and dividing by 100 turns m/s into km/h: 5 m/s becomes 18 km/h, which
        // is then compared with minDriveSpeed.
        val currentSpeed = location.speed * 360 / 100f
        return currentSpeed >= TrackConfigHolder.config.minDriveSpeed
    }

    protected fun log(msg: String, forceUpload: Boolean = false) {
        LogUploader.forContext().logMessage("$tag: $msg", forceUpload)
    }

    private fun getPhoneUse(): Int {
        // Counts the phone as in use while the screen is interactive.
        return if (powerManager.isInteractive) 1 else 0
    }
}
