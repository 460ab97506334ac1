package com.velbedex.renberio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import com.velbedex.renberio.common.ActivityDetectionManager
import com.velbedex.renberio.permission.LocationPermissionHelper
import com.fenvatro.apk.record.DriveTrackController
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.utils.AppConfigPrefs

/**
 * Home screen, opened after sign-in. It walks the user through the permissions that drive
 * recording needs; flContainer is where the tabs go.
 */
class MainActivity : BaseActivity() {

    private lateinit var permissionHelper: LocationPermissionHelper

    // Handed over by Login/Splash after sign-in; the saved values stand in when opened plainly
    var nickname = ""
        private set
    var avatar = ""
        private set

    override fun getLayoutId() = R.layout.activity_main

    override fun initView() {
        nickname = intent.getStringExtra("nickname") ?: AppConfigPrefs.getString("nickname")
        avatar = intent.getStringExtra("avatar") ?: AppConfigPrefs.getString("avatar")
        permissionHelper = LocationPermissionHelper(this)
        permissionHelper.requestPermissions()
    }

    override fun initListener() {
    }

    // Location granted: drive detection, skipped at start-up without it, starts now
    fun requestLocationPermission() {
        DriveTrackController.onDetectionDisable()
    }

    // Activity recognition granted (HMS permission up to Android 9)
    fun requestHmsActivityRecognition() {
        ActivityDetectionManager.startDetection(this)
    }

    // Activity recognition granted (Android 10 and later)
    fun requestActivityRecognition() {
        ActivityDetectionManager.startDetection(this)
    }

    // Last step of the permission walk: asks to leave the app out of battery optimisation
    fun requestIgnoreBatteryOptimization(activity: Activity) {
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (powerManager.isIgnoringBatteryOptimizations(activity.packageName)) return
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:${activity.packageName}"))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }

    // Granted by bluetoothPerceptionWithPermissionCheck; the Bluetooth barrier set-up is not in the tree
    fun bluetoothPerception() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }
}
