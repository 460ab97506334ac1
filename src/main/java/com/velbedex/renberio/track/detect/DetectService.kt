/*
 * Runs SensorDetector inside a service. The detector is started and stopped by action intents that
 * the companion helpers send through startService, and onStartCommand dispatches on the action.
 * Unless the mock flag set is active, onCreate puts the service in the foreground with an ongoing
 * notification. It then builds the detector, which means the detector exists before any command
 * arrives. Three debug actions can also keep the device working: holding a partial wake lock,
 * looping audio with a wake mode, and logging every minute from a HandlerThread.
 */
package com.velbedex.renberio.track.detect

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.hardware.SensorManager
import android.location.LocationManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.fenvatro.apk.record.AppContextHolder
import com.velbedex.renberio.R
import com.velbedex.renberio.SplashActivity
import com.velbedex.renberio.mock.MockConfig
import com.velbedex.renberio.track.TrackLogger

class DetectService : Service() {
    /**
     * Assigned in onCreate, which the system runs before onStartCommand, so the detector is
     * initialized whenever a command is handled.
     */
    private lateinit var mSensorDetector: SensorDetector

    companion object {

        /**
         * Each helper sends one action through startService, which creates the service first if it
         * is not running.
         */
        fun startSensor(context: Context = AppContextHolder.context) {
            context.startService(Intent(context, DetectService::class.java).apply {
                action = "ACTION_START_SENSOR"
            })
        }

        fun stopSensor(context: Context = AppContextHolder.context) {
            context.startService(Intent(context, DetectService::class.java).apply {
                action = "ACTION_STOP_SENSOR"
            })
        }

    }

    override fun onBind(intent: Intent?): IBinder? {
        // Each bind gets a new Binder that exposes no methods.
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // The notification is skipped only when mocking is enabled and MOCK_GEOFENCE_FOREGROUND is
        // set as well.
        if (!MockConfig.isMockEnabled() || !MockConfig.isFlagSet("MOCK_GEOFENCE_FOREGROUND")) {
            showForegroundNotification()
        }

        // The !! operators throw if either system service is unavailable, and that fails service
        // creation.
        mSensorDetector = SensorDetector(
            ContextCompat.getSystemService(this, SensorManager::class.java)!!,
            ContextCompat.getSystemService(this, LocationManager::class.java)!!
        )

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action is ignored.
        when (intent?.action) {
            "ACTION_START_SENSOR" -> {
                mSensorDetector.start()
            }
            "ACTION_STOP_SENSOR" -> mSensorDetector.stop()

            "ACTION_DEBUG_WAKELOCK" -> debugWakeLock()
            "ACTION_DEBUG_PLAY_MUSIC" -> debugPlayMusic()
            "ACTION_DEBUG_RUN_HANDLER" -> debugRunHandler()
        }

        // For apps targeting API 5 or later, the base implementation returns START_STICKY.
        return super.onStartCommand(intent, flags, startId)
    }


    private fun showForegroundNotification() {
        log("showNotification")
        val context = AppContextHolder.context
        // The channel uses the package name as both its id and its name. It is high importance but
        // has no sound, vibration or badge.
        val channel = NotificationChannelCompat.Builder(
            context.packageName,
            NotificationManager.IMPORTANCE_HIGH,
        )
            .setName(context.packageName)
            .setShowBadge(false)
            .setVibrationEnabled(false)
            .setSound(null, null)
            .build()
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(this, SplashActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(context, channel.id)
            .setContentTitle(getString(R.string.str_common_notice_title))
            .setContentText(getString(R.string.str_main_notice_title))
            .setSmallIcon(R.drawable.ic_service_notification)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_service_notification))
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        // The channel is registered before startForeground, so the notification has a channel to
        // post to on API 26+.
        NotificationManagerCompat.from(context).apply {
            createNotificationChannel(channel)
        }

        startForeground(
            13691,
            notification
        )

    }

    /**
     * Starts a HandlerThread, then posts LooperReadyPoster after 2 seconds on a Handler bound to
     * the looper of the calling thread.
     */
    private fun debugRunHandler() {
        log("runHandler")
        val thread = HandlerThread("ht").apply {
            start()
        }

        Handler().apply {
            postDelayed(LooperReadyPoster(this, this@DetectService, thread), 2000)
        }
    }

    @SuppressLint("WakelockTimeout")
    private fun debugWakeLock() {
        log("requireWakeLock")
        ContextCompat.getSystemService(this, PowerManager::class.java)?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "u:w")
            ?.acquire()
    }

    private fun debugPlayMusic() {
        log("playMusic")
        // The player loops and holds a partial wake lock while it plays. No reference is kept, so
        // nothing here stops it.
        MediaPlayer.create(this, R.raw.dream_it_possible).apply {
            isLooping = true
            setWakeMode(this@DetectService, PowerManager.PARTIAL_WAKE_LOCK)
            start()
        }

    }


    // 等待 HandlerThread 的 Looper 就绪后，每分钟在该线程上打一条日志
    class LooperReadyPoster(private val handler: Handler, private val service: DetectService, private val thread: HandlerThread) : Runnable {
        /**
         * getLooper waits for a started thread to create its looper, and returns null only if the
         * thread is not alive; in that case the check is repeated after 2 seconds. Otherwise a
         * self-reposting runnable logs "run" on the thread every 60 seconds. For example, a check
         * at 2s gives the first "run" at 62s.
         */
        override fun run() {
            if (thread.looper == null) {
                handler.postDelayed(this, 2000)
            } else {
                service.log("ht")
                val looperHandler = Handler(thread.looper)
                looperHandler.postDelayed(object : Runnable {
                    override fun run() {
                        service.log("run")
                        looperHandler.postDelayed(this, 60000)
                    }
                }, 60000)
            }
        }

    }

    private fun log(msg: String) {
        // Every message from this service goes out under the "DetectService" tag.
        TrackLogger.log("DetectService", msg)
    }


}
