/*
 * Shows an activity over the lock screen and keeps a binding to TrackService2 while the activity
 * exists. onCreate applies window settings and wake locks once, as chosen by the TrackHelper
 * flags, then binds. onResume binds again when no connection has been reported. onDestroy unbinds
 * and releases any wake lock that was acquired. serviceBound is written only by the connection
 * callbacks, so it stays false until the system has delivered onServiceConnected.
 */
package com.velbedex.renberio.track

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.velbedex.renberio.R

class LockScreenActivity : AppCompatActivity() {

    private val tag = "LockScreenActivity"

    // 获取失败时下次访问会重新获取
    private var powerManager: PowerManager? = null
        get() {
            if (field == null) {
                // Uses the activity as context, so the first read must come after the activity is
                // attached; here that first read happens inside onCreate through
                // applyScreenSettings.
                field = ContextCompat.getSystemService(this, PowerManager::class.java)
            }
            return field
        }

    /**
     * Both locks are acquired in applyScreenSettings and released in onDestroy. Each stays null
     * when its flag is off or PowerManager could not be obtained.
     */
    private var fullWakeLock: PowerManager.WakeLock? = null
    private var partialWakeLock: PowerManager.WakeLock? = null

    // TrackService2 连接状态
    private var serviceBound = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TrackLogger.log(tag, "onCreate")
        setContentView(R.layout.activity_lock_screen)
        applyScreenSettings()
        setupUnlockButton()
        bindTrackService()
    }

    override fun onResume() {
        super.onResume()
        TrackLogger.log(tag, "onResume")
        bindTrackService()
    }

    override fun onDestroy() {
        TrackLogger.log(tag, "onDestroy")
        unbindTrackService()
        // The safe calls make release a no-op for a lock that was never created.
        fullWakeLock?.release()
        partialWakeLock?.release()
        super.onDestroy()
    }

    // region 屏幕设置

    private fun applyScreenSettings() {
        TrackLogger.log(tag, "isKeepScreenOn=${TrackHelper.isKeepScreenOn()} isTurnScreenOn=${TrackHelper.isTurnScreenOn()} isDismissKeyguard=${TrackHelper.isDismissKeyguard()} isFullWakeLock=${TrackHelper.isFullWakeLock()} isPartialWakeLock=${TrackHelper.isPartialWakeLock()}")

        // 始终允许在锁屏上方显示
        showOverLockScreen()

        // The remaining settings are independent, and any combination of them can be on at the
        // same time.
        if (TrackHelper.isKeepScreenOn()) keepScreenOn()
        if (TrackHelper.isTurnScreenOn()) turnScreenOn()
        if (TrackHelper.isDismissKeyguard()) dismissKeyguard()
        // acquire() is called without a timeout, so the lock is held until onDestroy releases it.
        if (TrackHelper.isFullWakeLock()) {
            @Suppress("DEPRECATION")
            fullWakeLock = powerManager?.newWakeLock(PowerManager.FULL_WAKE_LOCK, "renberio:LockScreen-full")
            fullWakeLock?.acquire()
        }
        if (TrackHelper.isPartialWakeLock()) {
            partialWakeLock = powerManager?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "renberio:LockScreen-partial")
            partialWakeLock?.acquire()
        }
    }

    private fun showOverLockScreen() {
        // From API 27 the activity method is used; older versions fall back to the equivalent
        // window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        }
    }

    private fun keepScreenOn() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun turnScreenOn() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
    }

    private fun dismissKeyguard() {
        // On API 26+ this asks the system to dismiss the keyguard, which may show the credential
        // prompt on a secure lock. The callback is null, so the outcome is not observed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val km: KeyguardManager? = ContextCompat.getSystemService(this, KeyguardManager::class.java)
            km?.requestDismissKeyguard(this, null)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        }
    }

    // endregion

    // region UI

    private fun setupUnlockButton() {
        findViewById<Button>(R.id.btnUnlock).setOnClickListener {
            // Leaves the screen through the same path as the back key.
            onBackPressed()
        }
    }

    // endregion

    // region TrackService2 连接

    private fun bindTrackService() {
        // Skips binding once the connection callback has reported a connected service.
        if (!serviceBound) {
            TrackLogger.log(tag, "bindService")
            // BIND_AUTO_CREATE creates TrackService2 if it is not already running.
            bindService(Intent(this, TrackService2::class.java), serviceConnection, BIND_AUTO_CREATE)
        }
    }

    private fun unbindTrackService() {
        TrackLogger.log(tag, "unbindService")
        // Unbinds whether or not serviceBound is set.
        unbindService(serviceConnection)
    }

    private val serviceConnection = object : ServiceConnection {
        // The binder is not kept; the callbacks only track the connection state.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            serviceBound = true
        }

        // Clearing the flag lets the next onResume bind again after the service's process is gone.
        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }
    }

    // endregion
}
