/*
 * Shows ReportSuccessActivity's call dialog only once the phone-call permission is held. When the
 * permission is missing, the number is parked in a request object and the system is asked. The
 * activity's result must then reach onRequestPermissionsResult, which fires the parked request on
 * a full grant.
 */
package com.velbedex.renberio.module.home.ui.activity

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_CALL_PHONE_REPORT = 8

private val PERMISSION_CALL_PHONE = arrayOf("android.permission.CALL_PHONE")

// Call kept until the permission result arrives
private var pendingCallback: permissions.dispatcher.GrantableRequest? = null

fun ReportSuccessActivity.callWithPermissionCheck(phone: String) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CALL_PHONE)) {
        showCallDialog(phone)
    } else {
        // A top-level field is shared by every instance, so a second call before the result
        // replaces the first number.
        pendingCallback = ReportSuccessCallRequest(this, phone)
        ActivityCompat.requestPermissions(this, PERMISSION_CALL_PHONE, REQUEST_CALL_PHONE_REPORT)
    }
}

fun ReportSuccessActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CALL_PHONE_REPORT -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                pendingCallback?.grant()
            }
            // Cleared on grant and denial alike, so an old request cannot fire on a later result.
            pendingCallback = null
        }
    }
}
