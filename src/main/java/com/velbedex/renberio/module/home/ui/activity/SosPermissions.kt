/*
 * Lets SosActivity run call() only with the phone-call permission, requesting it when missing. The
 * activity must forward its permission result to onRequestPermissionsResult, which retries call()
 * on a full grant.
 */
package com.velbedex.renberio.module.home.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALL_PHONE_SOS = 9

private val PERMISSION_CALL_PHONE = arrayOf("android.permission.CALL_PHONE")

fun SosActivity.callWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALL_PHONE)) {
        call()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_CALL_PHONE, REQUEST_CALL_PHONE_SOS)
    }
}

/**
 * Results under any other request code are ignored, and a denial simply drops the call.
 */
fun SosActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALL_PHONE_SOS -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                call()
            }
        }
    }
}
