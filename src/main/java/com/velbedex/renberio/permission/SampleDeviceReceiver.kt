/*
 * A device admin receiver whose only custom behaviour is returning the disable_warning text shown
 * when the user asks to disable admin rights.
 */
package com.velbedex.renberio.permission

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import com.velbedex.renberio.R

/**
* Handles device admin events.
*/
class SampleDeviceReceiver : DeviceAdminReceiver() {
    override fun onDisableRequested(
        context: Context,
        intent: Intent
    ): CharSequence {
        return context.getString(R.string.disable_warning)
    }
}
