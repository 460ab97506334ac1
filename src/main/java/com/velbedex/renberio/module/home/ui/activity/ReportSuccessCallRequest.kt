/*
 * Holds a pending phone call for ReportSuccessActivity: grant shows the call dialog for the stored
 * number, while proceed and cancel do nothing.
 */
package com.velbedex.renberio.module.home.ui.activity

import java.lang.ref.WeakReference

internal class ReportSuccessCallRequest(
    target: ReportSuccessActivity,
    private val phone: String
) : permissions.dispatcher.GrantableRequest {

    /**
     * A weak reference keeps a finished activity from being held, and grant then silently does
     * nothing.
     */
    private val targetRef = WeakReference(target)

    override fun grant() {
        targetRef.get()?.showCallDialog(phone)
    }

    override fun proceed() = Unit

    override fun cancel() = Unit
}
