/*
 * Runs MainActivity's bluetoothPerception only once the activity-recognition and
 * background-location permissions are granted, and otherwise asks for them at runtime.
 */
package com.velbedex.renberio

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PENDING_BLUETOOTHPERCEPTION_MAIN = arrayOf<String>("android.permission.READ_PHONE_STATE")
private val PERMISSION_BLUETOOTHPERCEPTION_MAIN = arrayOf<String>("")
private val PENDING_BLUETOOTHPERCEPTION = arrayOf<String>("com.huawei.hms.permission.ACTIVITY_RECOGNITION")
private val PERMISSION_BLUETOOTHPERCEPTION = arrayOf("android.permission.ACTIVITY_RECOGNITION", "android.permission.ACCESS_BACKGROUND_LOCATION")
private val PENDING_BLUETOOTHPERCEPTION_EXT = arrayOf<String>("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")

fun MainActivity.bluetoothPerceptionWithPermissionCheck() {
    // Every permission in PERMISSION_BLUETOOTHPERCEPTION must already be granted, and a single
    // missing one takes the request branch.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_BLUETOOTHPERCEPTION)) {
        bluetoothPerception()
    } else {
        // Request code 1 identifies this request when the system returns the user's answer, and
        // bluetoothPerception is not called on this path.
        ActivityCompat.requestPermissions(this, PERMISSION_BLUETOOTHPERCEPTION, 1)
    }
}
