/*
 * Hosts trip recording in a bound Android service. Binding starts sensor listening once, picks
 * auto or manual collection from the "reason" extra, and moves the service to the foreground. GPS
 * fixes arrive through onLocation; fixes at (0,0) are dropped, and the rest go to whichever
 * DataCollectionMachine recorder holds. Starting one mode stops the other. The listeners installed
 * in onCreate forward machine events to replaceable client listeners, and each stop queues a
 * handler check that turns GPS off unless a machine is still waiting or recording. A separate
 * alarm chain counts keep-alive wakeups every three hours.
 */
package com.velbedex.renberio.track

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.DataCollectionMachine
import com.velbedex.renberio.R
import com.velbedex.renberio.SplashActivity
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.sensor.SensorController
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.utils.AppConfigPrefs
import java.util.concurrent.atomic.AtomicBoolean

class TrackService : Service(), LocationTracker.TrackLocationCallback {
    /**
     * Guards startTrack so that repeated binds start sensor listening only once per service
     * instance; it is never set back to false.
     */
    private val trackStarted = AtomicBoolean(false)
    /**
     * Client listeners set through the setters below. While one is null, the forwarded events of
     * that machine are dropped.
     */
    private var autoCollectionListener: DataCollectionMachine.StateListener? = null
    private var manualCollectionListener: DataCollectionMachine.StateListener? = null
    private val locationProvider: LocationTracker = LocationTracker()

    /**
     * Hands clients the service object itself, so it works only for binders used inside the same
     * process.
     */
    inner class LocalBinder : Binder() {
        val service: TrackService
            get() = this@TrackService
    }

    private val binder: LocalBinder = LocalBinder()

    /**
     * The system may cache the returned binder per intent, so a later bind with an equal intent
     * need not reach this method again.
     */
    override fun onBind(intent: Intent): IBinder {
        val reason = intent.getStringExtra("reason")
        LogUploader.log("TrackService onBind $reason")

        // 绑定服务启动轨迹监听
        startTrack()

        // 绑定服务后,根据 reason 选择何种数据采集模式
        if (reason != null) {
            // An unknown reason selects no mode, but the sensors still start and the notification
            // is still shown.
            when (reason) {
                "auto_track" -> {
                    startAutoCollection()
                }
                "manual_track" -> {
                    // Only claims recorder when it is empty. It neither inits ManualRecorder nor
                    // starts GPS, unlike startManualCollection.
                    if (recorder == null) {
                        recorder = ManualRecorder
                    }
                }
                "resume_manual_track" -> {
                    // Restarts manual collection only when ManualRecorder is not already the
                    // recorder, so an active manual session is left untouched.
                    if (recorder != ManualRecorder) {
                        startManualCollection()
                    }
                }
            }
        }
        // Runs on every bind that reaches onBind, which rebuilds the channel and reposts the same
        // foreground notification.
        showForegroundNotification()
        return binder
    }

    //定时器间隔
    val ALARM_INTERVAL = 3 * 60 * 60 * 1000

    /**
     * Serves both as the receiver's filter and as the alarm intent's action, so the receiver
     * reacts only to this alarm.
     */
    val ACTION_ACTIVE = "RENBERIO_CHECK_ACTIVE_ACTION"

    var alarmManager: AlarmManager? = null
        private set

    var alarmIntent: PendingIntent? = null
        private set

    /**
     * Registers the receiver and arms the first alarm at the current elapsed time, so it fires
     * almost at once. On M and later, and on KitKat, the alarm is one-shot and the receiver
     * re-arms it; on older versions setRepeating repeats it every three hours.
     */
    fun startKeepAlive(context: Context) {
        val filter = IntentFilter(ACTION_ACTIVE)
        context.registerReceiver(keepAliveReceiver, filter)

        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent()
        intent.action = ACTION_ACTIVE
        // Request code 0 and an action-only intent give an equal PendingIntent each time, which is
        // what onDestroy passes to cancel.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0)

        //6.0以上的定时器方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager!!.setExactAndAllowWhileIdle(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), alarmIntent!!
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager!!.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), alarmIntent!!)
        } else {
            alarmManager!!.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), ALARM_INTERVAL.toLong(), alarmIntent!!
            )
        }
    }

    private val keepAliveReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ACTION_ACTIVE == action) {
                AppConfigPrefs.saveBoolean("keep_alive", true)
                // Counts wakeups in preferences. A stored 24 becomes 25, which is saved as 0 and
                // triggers a log upload, so after a reset one upload follows every 25 wakeups.
                val dau = AppConfigPrefs
                    .getInt("dau_time") + 1

                if (dau > 24) {
                    // 计数超过 24 次时通知后端并重置为 0
                    AppConfigPrefs.saveInt("dau_time", 0)
                    LogUploader.getInstance().uploadLogs(
                        context,
                        "Android-3d-no-trip"
                    )
                } else {
                    AppConfigPrefs.saveInt("dau_time", dau)
                }
                MobclickAgent.onEvent(context, "keepalive_dau_count")
                //6.0以上的循环定时器方法
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // startKeepAlive assigns alarmManager and alarmIntent before it arms the first
                    // alarm.
                    alarmManager!!.setExactAndAllowWhileIdle(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + ALARM_INTERVAL, alarmIntent!!
                    )
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Pre-KitKat needs no re-arm here, because setRepeating already repeats.
                    alarmManager!!.setExact(
                        AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + ALARM_INTERVAL, alarmIntent!!
                    )
                }
            }
        }
    }

    /**
     * The keep-alive receiver is registered here and unregistered in onDestroy, once per service
     * instance; onDestroy also cancels the alarm.
     */
    override fun onCreate() {
        super.onCreate()
        LogUploader.log("TrackService onCreate")
        // 初始化数据采集传感类
        initSensor()
        // 启动保活定时器
        startKeepAlive(this)

        // 设置自动采集监听
        AutoCollection.listener = object : DataCollectionMachine.StateListener {
            override fun onRecording() {
                autoCollectionListener?.onRecording()
            }

            override fun onTrackEnded(cancel: Boolean) {
                autoCollectionListener?.onTrackEnded(cancel)
            }

            override fun onStarted() {
                autoCollectionListener?.onStarted()
            }

            override fun onStopped() {
                autoCollectionListener?.onStopped()
                // Forwards the event first, then queues the GPS release check for every stop of
                // either machine.
                scheduleDetectionCheck()
            }

            override fun onStateChanged(newState: RecordState) {
                autoCollectionListener?.onStateChanged(newState)
            }
        }
        // 设置手动采集监听
        ManualRecorder.listener = object : DataCollectionMachine.StateListener {
            override fun onRecording() {
                manualCollectionListener?.onRecording()
            }

            override fun onTrackEnded(cancel: Boolean) {
                manualCollectionListener?.onTrackEnded(cancel)
            }

            override fun onStarted() {
                manualCollectionListener?.onStarted()
            }

            override fun onStopped() {
                manualCollectionListener?.onStopped()
                scheduleDetectionCheck()
            }

            override fun onStateChanged(newState: RecordState) {
                manualCollectionListener?.onStateChanged(newState)
            }
        }
    }

    // 前台服务通知,保证服务保活
    private fun showForegroundNotification() {

        // 定义Notification的各种属性
        // id要保证唯一性
        val context: Context = AppContextHolder.context
        // Channel id and name are both the package name, so the app uses one channel.
        val CHANNEL_ID = context.packageName
        val CHANNEL_NAME = context.packageName
        // High importance, but with sound and vibration turned off.
        val channel = NotificationChannelCompat.Builder(
            CHANNEL_ID,
            android.app.NotificationManager.IMPORTANCE_HIGH
        )
            .setName(CHANNEL_NAME)
            .setShowBadge(false)
            .setVibrationEnabled(false)
            .setSound(null, null)
            .build()

        val notificationIntent = Intent(this, SplashActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT, null)
        val builder =
            NotificationCompat.Builder(context, channel.id)
                .setContentTitle(getString(R.string.str_common_notice_title))
                .setContentText(
                    getString(R.string.str_main_notice_title)
                )
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)

        val notification = builder.build()
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // The channel is created before startForeground posts the notification, because on Android
        // 8 and later a notification on a missing channel is not shown.
        notificationManagerCompat.createNotificationChannel(channel)

        // 参数一：唯一的通知标识；参数二：通知消息。
        startForeground(13691, notification)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUploader.log("TrackService onUnbind")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in startKeepAlive from onCreate; unregistering an
        // unregistered receiver throws.
        unregisterReceiver(keepAliveReceiver)
        // What onCreate and the binds started ends with the service, so no fix, reading or alarm
        // reaches it afterwards.
        alarmIntent?.let { alarmManager?.cancel(it) }
        stopDetection()
        stopGpsLocation()
        SensorController.stopListening()
        LogUploader.log("TrackService onDestroy")
    }

    private fun startTrack() {
        LogUploader.log("TrackService call startTrack", true)
        // getAndSet returns the previous value, so only the first caller sees false and goes on.
        if (trackStarted.getAndSet(true)) {
            return
        }
        LogUploader.log("TrackService startTrack", true)
        startSensorListening()
    }

    fun startDetection() {
        LogUploader.log("TrackService startDetection")
        detectionController.start()
    }

    fun stopDetection() {
        LogUploader.log("TrackService stopDetection")
        detectionController.stop()
    }

    fun setOnDetectionListener(listener: () -> Unit) {
        detectionController.setListener(listener)
    }

    private val detectionController: DetectionController =
        DetectionController()

    /**
     * The check queued by stopManualCollection runs on the handler after this method returns, so
     * it sees whatever state AutoCollection.init has left.
     */
    fun startAutoCollection() {
        LogUploader.log("TrackService startAutoCollection")
        // stop manual collection
        stopManualCollection()
        // auto init
        AutoCollection.init()
        recorder = AutoCollection
        // 打开定位监听
        startGpsLocation()
    }

    fun stopAutoCollection() {
        LogUploader.log("TrackService stopAutoCollection")
        // recorder is cleared before the stop, so dispatchLocation stops forwarding fixes to this
        // machine.
        recorder = null
        AutoCollection.stop()
        scheduleDetectionCheck()
    }

    // 手动数据采集
    fun startManualCollection() {
        LogUploader.log("TrackService 开启手动采集", true)
        // 如果自动采集正在运行,停止它
        stopAutoCollection()
        ManualRecorder.init()
        recorder = ManualRecorder
        startGpsLocation()
    }

    fun stopManualCollection() {
        LogUploader.log("TrackService 停止手动采集", true)
        recorder = null
        ManualRecorder.stop()
        scheduleDetectionCheck()
    }

    /**
     * Only the start, stop and bind methods of this service change it; while it is null, fixes are
     * dropped.
     */
    var recorder: DataCollectionMachine? = null
        private set

    /**
     * Always reads ManualRecorder, whatever recorder currently holds.
     */
    val recordState: RecordState
        get() = ManualRecorder.state


    fun setOnAutoCollectionListener(listener: DataCollectionMachine.StateListener?) {
        this.autoCollectionListener = listener
    }

    fun setOnManualCollectionListener(listener: DataCollectionMachine.StateListener?) {
        this.manualCollectionListener = listener
    }

    /**
     * The callback reads DETECTION_MESSAGE_WHAT only when a message arrives, after construction,
     * so its later declaration already holds 1. The non-null assertion holds because services are
     * created on the main thread, which has a looper.
     */
    private val handler = Handler(
        Looper.myLooper()!!,
        Handler.Callback { msg ->
            if (msg.what == DETECTION_MESSAGE_WHAT) {
                handleReleaseLocation()
                return@Callback true
            }
            false
        })

    private val DETECTION_MESSAGE_WHAT = 1

    private fun handleReleaseLocation() {
        LogUploader.log(
            "handleReleaseLocation A:" + AutoCollection.state.name
                    + " M:" + ManualRecorder.state.name
        )
        // Any machine in WAIT or RECORDING keeps GPS on; for example, Auto IDLE with Manual
        // RECORDING returns here.
        if (AutoCollection.state == RecordState.WAIT ||
            AutoCollection.state == RecordState.RECORDING ||
            ManualRecorder.state == RecordState.WAIT ||
            ManualRecorder.state == RecordState.RECORDING
        ) {
            return
        }

        LogUploader.log("handleReleaseLocation stopLocation")
        stopGpsLocation()

    }

    private fun scheduleDetectionCheck() {
        // drop any pending check before sending a new one.
        if (handler.hasMessages(DETECTION_MESSAGE_WHAT)) {
            handler.removeMessages(DETECTION_MESSAGE_WHAT)
        }
        handler.sendEmptyMessage(DETECTION_MESSAGE_WHAT)

    }

    private fun initSensor() {
        LogUploader.log("TrackService initSensor")

        SensorController.initialize(AppContextHolder.context)
    }

    private fun startSensorListening() {
        SensorController.startListening()
    }

    private fun startGpsLocation() {
        LogUploader.log("TrackService 打开 GPS 定位")
        locationProvider.startTracking(
            AppContextHolder.context,
            this
        )
    }

    private fun stopGpsLocation() {
        LogUploader.log("TrackService 关闭 GPS 定位")
        locationProvider.stopTracking(
            AppContextHolder.context
        )
    }

    override fun onLocation(location: Location) {
        dispatchLocation(location)
    }

    // 捕获LocationTracker回调
    private fun dispatchLocation(location: Location?) {
        location?.let {
            // A fix at exactly (0,0) is treated as invalid and never reaches a machine.
            if (it.longitude == 0.0 && it.latitude == 0.0) {
                return
            }
            // With no recorder set, the fix is dropped.
            recorder?.onLocation(it)
        }
    }

}
