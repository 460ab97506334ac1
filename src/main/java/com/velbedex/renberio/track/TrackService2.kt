/*
 * Runs a foreground service that coordinates three kinds of work: a detection phase, an automatic
 * collection and a manual collection, each of the last two driven by a CollectionController built
 * in createTracker. Start intents carry an "action" extra that routes to onDetection,
 * startAutoTrack or startManualTrack. When detection's listener fires, control passes to the auto
 * track, and each collection refuses to start while the other is collecting. A collection's
 * onStart shows the foreground notification and may loop media playback while the screen is off,
 * and its onStop tears that down, clears the controller and calls notifyTaskEnd, which stops the
 * service only if it is idle both then and five seconds later. A partial wake lock is held from
 * onCreate to onDestroy, and bound clients reach the manual collection through TrackBinder.
 */
package com.velbedex.renberio.track

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import android.os.Handler
import android.os.Looper
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.manager.RecordManager
import com.velbedex.renberio.R
import com.velbedex.renberio.SplashActivity
import com.velbedex.renberio.mock.MockConfig
import org.jetbrains.anko.intentFor
import java.lang.ref.WeakReference

class TrackService2 : Service() {
    private val binder = TrackBinder()
    /**
     * Shared between the manual collection's callback (built and finished in runManualTrack) and
     * ServiceTracker.setCallback, which enqueues client callbacks into it.
     */
    private val taskQueue = TaskQueue()

    private var autoTracker: CollectionController? = null
    private var manualTracker: CollectionController? = null

    /**
     * Held weakly, so getTracker builds a new ServiceTracker once no client keeps the previous one
     * alive.
     */
    private var trackerRef: WeakReference<TrackerApi>? = null

    private var detectionController: DetectionController? = null

    private var trackHelper: TrackHelper? = null
    private lateinit var wakeLock: PowerManager.WakeLock

    /**
     * Read once when the service is constructed; when false, playMusic and pauseMusic do nothing
     * and updateMusicState neither creates a player nor registers the screen receiver.
     */
    private val silenceMusic = MockConfig.getBoolean("USE_SILENCE_MUSIC")

    private var musicPlayer: MediaPlayer? = null

    override fun onCreate() {
        super.onCreate()
        log("onCreate")
        // Entering the foreground early matters because both start helpers use
        // startForegroundService, which requires the service to call startForeground soon after
        // starting.
        showNotification()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "renberio:TrackService"
        )
        // Acquired without a timeout, so the lock stays held until onDestroy releases it.
        wakeLock.acquire()
        log("acquire wakeLock")
    }

    override fun onDestroy() {
        super.onDestroy()
        log("onDestroy")
        wakeLock.release()
        log("release wakeLock")
        musicPlayer?.release()
        musicPlayer = null
    }

    override fun onUnbind(intent: Intent?): Boolean {
        log("onUnbind")
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent?): IBinder {
        log("onBind")
        return binder
    }

    inner class TrackBinder : Binder() {

        /**
         * Synchronized on the binder, so two concurrent callers cannot each create and return a
         * different ServiceTracker.
         */
        @Synchronized
        fun getTracker(): TrackerApi {
            var tracker = trackerRef?.get()
            if (tracker == null) {
                tracker = ServiceTracker()
                trackerRef = WeakReference(tracker)
            }
            return tracker
        }

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        this.resolvePowerSaving()
        // A null intent carries no work, so the service asks not to be restarted for this command.
        if (intent == null) {
            return Service.START_NOT_STICKY
        }
        // A missing or unknown "action" extra matches no branch and falls through to the
        // intent.action checks below.
        when (intent.getStringExtra(ACTION)) {
            ACTION_DETECTION -> onDetection(intent.getStringExtra(DETECTION_SOURCE))
            ACTION_AUTO_TRACK -> startAutoTrack(intent.getBooleanExtra(IS_RESUME, false))
            ACTION_MANUAL_TRACK -> startManualTrack(intent.getBooleanExtra(IS_RESUME, false))
        }

        // Track commands return here, so the system redelivers the same intent, with its isResume
        // value, if the process is killed; their intents never reach the intent.action checks.
        if (intent.getStringExtra(ACTION) == ACTION_AUTO_TRACK ||
            intent.getStringExtra(ACTION) == ACTION_MANUAL_TRACK
        ) {
            return START_REDELIVER_INTENT
        }

        // These branches use intent.action, not the "action" extra, and run only for commands that
        // are not auto or manual track commands.
        if (intent.action == LOCK_ACTION) {
            // After three seconds the lock screen opens; NEW_TASK is needed because the activity
            // is started from a service context rather than an activity.
            Handler(Looper.getMainLooper()).postDelayed({
                this.startActivity(
                    Intent(
                        this,
                        LockScreenActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                notifyTaskEnd()
            }, 3000L)
        } else if (intent.action == FULL_NOTIFICATION_ACTION) {
            Handler(Looper.getMainLooper()).postDelayed(::showNotificationFullScreen, 3000L)
        } else if (intent.action == END_AUTO_RECORD) {
            this.autoTracker?.actions?.cancel()
        }

        // Falls back to the default return value of Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId)
    }

    // Logs the current power state of the device (API 28+).
    private fun resolvePowerSaving(
        powerManager: PowerManager? = ContextCompat.getSystemService(this, PowerManager::class.java)
    ) {
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            log(
                "PowerSummery: isDeviceIdleMode=" + powerManager.isDeviceIdleMode +
                    ", isInteractive=" + powerManager.isInteractive +
                    ", isPowerSaveMode=" + powerManager.isPowerSaveMode +
                    ", isSustainedPerformanceModeSupported=" + powerManager.isSustainedPerformanceModeSupported +
                    ", isIgnoringBatteryOptimizations=" + powerManager.isIgnoringBatteryOptimizations(packageName) +
                    ", locationPowerSaveMode=" + powerManager.locationPowerSaveMode
            )
        }
    }

    /**
     * Screen on pauses playback and screen off resumes it; the interactive flag it sets also
     * decides whether the completion listener restarts the track.
     */
    private inner class ScreenStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    interactive = true
                    pauseMusic()
                }
                Intent.ACTION_SCREEN_OFF -> {
                    interactive = false
                    playMusic()
                }
            }
        }
    }

    private var screenReceiver: ScreenStateReceiver? = null
    private var interactive = true

    /**
     * Pauses rather than releases the player, which lives until onDestroy; clearing screenReceiver
     * lets the next updateMusicState create a fresh receiver.
     */
    private fun unregisterScreenReceiver() {
        pauseMusic()
        screenReceiver?.let {
            unregisterReceiver(it)
            screenReceiver = null
        }
    }

    /**
     * Starts from the real screen state, but ALWAYS_PLAY forces interactive to false, so the track
     * keeps looping regardless of the screen and no receiver is registered.
     */
    private fun updateMusicState() {
        val pm = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
        interactive = pm.isInteractive
        if (MockConfig.getBoolean("ALWAYS_PLAY")) {
            interactive = false
        }

        if (silenceMusic) {
            // The player is created once per service instance and started at once, even with the
            // screen on; later calls only resume it when the screen is off.
            if (musicPlayer == null) {
                musicPlayer = MediaPlayer.create(
                    this,
                    if (MockConfig.getBoolean("REPLACE_WITH_SOUND_MUSIC")) R.raw.dream_it_possible else R.raw.novioce
                )
                musicPlayer?.apply {
                    if (MockConfig.getBoolean("WAKE_LOCK_MUSIC")) {
                        setWakeMode(this@TrackService2, PowerManager.PARTIAL_WAKE_LOCK)
                    }
                    if (!MockConfig.getBoolean("REPLACE_WITH_SOUND_MUSIC")) {
                        // Volume is zero unless REPLACE_WITH_SOUND_MUSIC selects the audible
                        // track.
                        setVolume(0F, 0F)
                    }
                    // Restarting on completion while the screen is off makes playback loop; with
                    // the screen on, the track ends and stays stopped until ACTION_SCREEN_OFF.
                    setOnCompletionListener {
                        if (!interactive) {
                            playMusic()
                        }
                    }
                    // Returning false from the error listener makes MediaPlayer call the
                    // completion listener, so an error also goes through the restart check.
                    setOnErrorListener { _, _, _ -> false }
                }
                playMusic()
            } else if (!interactive) {
                playMusic()
            }

            if (MockConfig.getBoolean("ALWAYS_PLAY")) {
                return
            }

            // An existing receiver instance is reused; a new one is created only after
            // unregisterScreenReceiver has cleared the field.
            if (screenReceiver == null) {
                screenReceiver = ScreenStateReceiver()
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            registerReceiver(screenReceiver, filter)
        }
    }

    private fun playMusic() {
        if (silenceMusic) {
            musicPlayer?.apply {
                // The isPlaying check keeps repeated screen-off events from restarting a track
                // that is already running.
                if (!isPlaying) {
                    start()
                    log("play music")
                }
            }
        }
    }

    private fun pauseMusic() {
        if (silenceMusic) {
            musicPlayer?.apply {
                // Pauses only when playing, so screen-on events with nothing playing do nothing.
                if (isPlaying) {
                    pause()
                    log("pause music")
                }
            }
        }
    }

    private fun onDetection(source: String?) {
        // Detection is skipped entirely while either collection runs; the notification stays and
        // the service stays in the foreground.
        if (autoTracker?.isCollecting() == true) {
            log("auto collecting, skip detection")
            return
        }
        if (manualTracker?.isCollecting() == true) {
            log("manual collecting, skip detection")
            return
        }

        // Leaves the foreground and removes the notification before detection starts.
        cancelNotification()
        startDetection(source)
    }

    private fun startAutoTrack(isResume: Boolean) {
        // The notification is shown before the check, so the service is in the foreground even
        // when a running manual collection makes this call return without starting the auto track.
        showNotification()
        if (manualTracker?.isCollecting() == true) {
            return
        }
        runAutoTrack(isResume)
    }

    private fun startManualTrack(isResume: Boolean) {
        // Same ordering as startAutoTrack; a running auto collection blocks the manual one.
        showNotification()
        if (autoTracker?.isCollecting() == true) {
            return
        }
        runManualTrack(isResume)
    }

    private fun startDetection(source: String?) {
        // The controller is built once and reused; each fix reported to its listener stops
        // detection and starts an auto track as a new one (isResume false).
        if (detectionController == null) {
            detectionController = DetectionController().apply {
                // a driving fix ends the detection and starts the auto track
                setListener {
                    stop()
                    startAutoTrack(false)
                }
            }
        }
        log("startDetection $source")
        detectionController?.start()
    }

    private fun runAutoTrack(isResume: Boolean) {
        // Helper and controller are created lazily; onStop clears both, so the next auto track
        // gets fresh instances.
        if (trackHelper == null) {
            trackHelper = TrackHelper()
        }
        if (autoTracker == null) {
            this.autoTracker = createTracker().apply {
                callback = TrackBuilder().apply {
                    onPrepare {
                        RecordManager.prepare()
                    }
                    onStart {
                        updateMusicState()
                        showNotification()
                        trackHelper?.start(this@TrackService2)
                        TrackHelper.isInteractive(this@TrackService2)
                    }
                    // The order matters: music and the receiver are torn down and the record
                    // finished before the fields are cleared, and notifyTaskEnd runs last so
                    // isIdle sees autoTracker as null.
                    onStop {
                        unregisterScreenReceiver()
                        RecordManager.finishAutoRecord()
                        cancelNotification()
                        trackHelper?.stop(this@TrackService2)
                        autoTracker = null
                        trackHelper = null
                        notifyTaskEnd()
                    }
                }
            }
        }
        // autoTracker is non-null here, because it was either already set or created just above.
        with(autoTracker!!.actions) {
            if (isResume) {
                this.stopRecording()
            } else {
                this.resume()
            }
        }
    }

    private fun runManualTrack(isResume: Boolean) {
        if (manualTracker == null) {
            this.manualTracker = createTracker().apply {
                // The callback comes from taskQueue, so callbacks enqueued by bound clients are
                // tied to this collection, and taskQueue.finish runs when it stops.
                callback = taskQueue.build {
                    onStart {
                        updateMusicState()
                        showNotification()
                    }
                    onStop {
                        unregisterScreenReceiver()
                        RecordManager.finishManualRecord()
                        cancelNotification()
                        manualTracker = null
                        taskQueue.finish()
                        notifyTaskEnd()
                    }
                }
            }
        }
        with(manualTracker!!.actions) {
            if (isResume) {
                this.stopRecording()
            } else {
                this.resume()
            }
        }
    }

    /**
     * Same notification as showNotification plus a full-screen intent to LockScreenActivity; both
     * share the channel id and NOTIFICATION_ID, so each call replaces the one foreground
     * notification.
     */
    private fun showNotificationFullScreen() {
        log("showNotification")
        with(AppContextHolder.context) {
            val CHANNEL_ID = this.packageName
            val notificationChannel = NotificationChannelCompat.Builder(
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_HIGH
            )
                .setName(this.packageName)
                .setShowBadge(false)
                .setVibrationEnabled(false)
                .setSound(null, null)
                .build()
            val intent = Intent(this@TrackService2, SplashActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val builder = NotificationCompat.Builder(this, notificationChannel.id)
                    .setContentTitle(getString(R.string.str_common_notice_title))
                    .setContentText(getString(R.string.str_main_notice_title))
                    .setSmallIcon(R.drawable.ic_service_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_service_notification))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(PendingIntent.getActivity(this@TrackService2, 0, Intent(this@TrackService2, LockScreenActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT), true)
                    .build()

            // The channel is created before startForeground because, on Android 8 and later, a
            // notification needs an existing channel to be shown.
            NotificationManagerCompat.from(this).apply {
                createNotificationChannel(notificationChannel)
            }
            startForeground(NOTIFICATION_ID, builder)
        }

    }

    private fun showNotification() {
        log("showNotification")
        // The channel id is the package name, with high importance but no sound, vibration or
        // badge.
        with(AppContextHolder.context) {
            val CHANNEL_ID = this.packageName
            val notificationChannel = NotificationChannelCompat.Builder(
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_HIGH
            )
                .setName(this.packageName)
                .setShowBadge(false)
                .setVibrationEnabled(false)
                .setSound(null, null)
                .build()
            val intent = Intent(this@TrackService2, SplashActivity::class.java)
            val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val builder = NotificationCompat.Builder(this, notificationChannel.id)
                    .setContentTitle(getString(R.string.str_common_notice_title))
                    .setContentText(getString(R.string.str_main_notice_title))
                    .setSmallIcon(R.drawable.ic_service_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_service_notification))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .build()

            NotificationManagerCompat.from(this).apply {
                createNotificationChannel(notificationChannel)
            }
            startForeground(NOTIFICATION_ID, builder)
        }

    }

    private fun cancelNotification() {
        log("cancelNotification")
        // Removes the notification and leaves the foreground but keeps the service running;
        // stopping is left to notifyTaskEnd.
        stopForeground(true)
    }

    /**
     * Checks idleness twice, before and after a five-second delay: if an auto track stops at 0 s
     * and detection restarts at 2 s, the check at 5 s fails and the service stays alive.
     */
    private fun notifyTaskEnd() {
        log("notifyTaskEnd:${describeState()}")
        if (isIdle()) {
            Handler(Looper.getMainLooper()).postDelayed({
                log("on delay notifyTaskEnd:${describeState()}")
                if (isIdle()) {
                    log("notifyTaskEnd: stopSelf")
                    stopSelf()
                }
            }, 5000L)
        }
    }

    private fun describeState(): String {
        // Concatenates three nullable booleans without separators; for example, no detection
        // controller, auto not collecting and manual collecting gives "nullfalsetrue".
        return "${detectionController?.isDetecting()}" +
            "${autoTracker?.isCollecting()}" +
            "${manualTracker?.isCollecting()}"
    }

    private fun isIdle(): Boolean {
        // A null controller counts as idle, so a service that never started any work is idle.
        return detectionController?.isDetecting() != true &&
            autoTracker?.isCollecting() != true &&
            manualTracker?.isCollecting() != true
    }

    /**
     * Each call wires a new chain: the recorder wraps a LocationTracker, the holder wraps the
     * recorder, and setStateMachine points the holder back at the finished controller.
     */
    private fun createTracker(): CollectionController {
        val recorder =
            StateRecorder(LocationTracker())
        val machine = StateMachineHolder(recorder)
        val delegate = CollectorDelegate(StateHolderAction(machine))
        val config = CollectorConfig(delegate)
        val controller = CollectionController(config)
        machine.setStateMachine(controller)
        return controller
    }

    /**
     * Every operation acts on the manual collection only; the auto collection is not reachable
     * through this API.
     */
    inner class ServiceTracker: TrackerApi {

        override fun start() {
            RecordManager.startRecording()
            // Sends a manual-track command with isResume false through startForegroundService.
            startTrackServiceNow(AppContextHolder.context)
        }

        override fun stop() {
            // Cancels the manual collection's actions, then stops the recording.
            manualTracker?.actions?.cancel()
            RecordManager.stopRecording()
        }

        override fun isRunning(): Boolean {
            return manualTracker?.isCollecting() == true
        }

        override fun setCallback(callback: TrackCallback) {
            taskQueue.enqueue(callback)
        }

        override fun getState(): CollectionStateMachine.State? {
            return manualTracker?.state
        }

    }

    fun log(msg: String){
        TrackLogger.write("TrackService2", msg)
    }

    companion object {

        /**
         * Key of the extra read by onStartCommand's when; LOCK_ACTION, END_AUTO_RECORD and
         * FULL_NOTIFICATION_ACTION are compared with intent.action instead.
         */
        private const val ACTION = "action"
        private const val ACTION_DETECTION = "detection"
        private const val ACTION_AUTO_TRACK = "auto_track"
        private const val ACTION_MANUAL_TRACK = "manual_track"
        private const val DETECTION_SOURCE = "detection_source"
        private const val IS_RESUME = "isResume"
        private const val LOCK_ACTION = "lock"

        private const val END_AUTO_RECORD = "end-auto-record"

        private const val FULL_NOTIFICATION_ACTION = "full-notification"

        /**
         * Shared by both notification builders, so only one foreground notification exists at a
         * time.
         */
        private const val NOTIFICATION_ID = 13691

        fun startTrackService(context: Context, isResume: Boolean) {
            // Starts an auto track; the service must call startForeground soon after, which
            // onCreate and startAutoTrack both do.
            ContextCompat.startForegroundService(
                context,
                context.intentFor<TrackService2>(ACTION to ACTION_AUTO_TRACK, IS_RESUME to isResume)
            )
        }

        fun startTrackServiceNow(context: Context, isResume: Boolean = false) {
            ContextCompat.startForegroundService(
                context,
                context.intentFor<TrackService2>(ACTION to ACTION_MANUAL_TRACK, IS_RESUME to isResume)
            )
        }

        fun recordSource(context: Context, source: String) {
        }

    }

}
