/*
 * Gates ReportInfoActivity's call() and toPhoto() behind the phone-call and camera runtime
 * permissions. Each check runs its action at once when the permission is held, otherwise asks the
 * system under its own request code. The activity must pass its permission result into
 * onRequestPermissionsResult, which matches the code and reruns the action only when every result
 * is granted.
 */
package com.velbedex.renberio.module.home.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * The result handler tells the two requests apart by these codes alone, so they must stay
 * distinct.
 */
private const val REQUEST_CALL_PHONE = 6
private const val REQUEST_TO_PHOTO = 7

private val PERMISSION_CALL_PHONE = arrayOf("android.permission.CALL_PHONE")
private val PERMISSION_CAMERA = arrayOf("android.permission.CAMERA")



fun ReportInfoActivity.callWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALL_PHONE)) {
        call()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CALL_PHONE, REQUEST_CALL_PHONE)
    }
}

fun ReportInfoActivity.toPhotoWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CAMERA)) {
        toPhoto()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CAMERA, REQUEST_TO_PHOTO)
    }
}

/**
 * An empty grantResults, as after an interrupted request, fails verification and runs nothing.
 */
fun ReportInfoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {

    when (requestCode) {
        REQUEST_CALL_PHONE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                call()
            }
        }
        REQUEST_TO_PHOTO -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                toPhoto()
            }
        }
        else -> {}
    }
}
