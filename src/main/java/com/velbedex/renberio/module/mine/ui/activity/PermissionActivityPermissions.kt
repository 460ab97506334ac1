/*
 * Calls PermissionActivity.applyPermissions only once all five permissions are held. If any is
 * missing, it asks the system first and re-checks the grant results in the result handler.
 */
package com.velbedex.renberio.module.mine.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The request always lists all five permissions, even when only one of them is missing.
 */
private val PERMISSIONS = arrayOf(
    "android.permission.ACCESS_FINE_LOCATION",
    "android.permission.CAMERA",
    "android.permission.READ_PHONE_STATE",
    "android.permission.ACCESS_NETWORK_STATE",
    "android.permission.WRITE_EXTERNAL_STORAGE")

fun PermissionActivity.applyPermissionsWithPermissionCheck() {
    // hasSelfPermissions is true only when every listed permission is already granted.
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSIONS)) {
        this.applyPermissions()
    } else {
        // Request code 5 must match the branch in onRequestPermissionsResult, or the result is
        // ignored.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 5)
    }
}

fun PermissionActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // applyPermissions runs only when every permission was granted; any denial leaves the screen
        // untouched.
        5 -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            this.applyPermissions()
        }
    }
}
