/*
 * Covers SosActivity's 100 s countdown and its call button, which asks for CALL_PHONE before
 * placing a call, and checks that UploadDataActivity opens with its layout. Frames are paused at
 * first so the countdown holds while the permission flow is driven by hand. They are then unpaused
 * and the looper clock is run past the end to see the screen close.
 */
package com.velbedex.renberio.hub

import android.Manifest.permission.CALL_PHONE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.activity.SosActivity
import com.velbedex.renberio.module.home.ui.activity.UploadDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(AppTestRunner::class)
class SosTest {
    /**
     * Advances the paused main looper by the given seconds, running every task that falls due
     * meanwhile.
     */
    private fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countdownCallsOnceCallPhoneIsGrantedAndClosesAtZero() {
        // Frames held: the 100 s countdown stays at its start (an idle would run it to its end)
        ShadowChoreographer.setPaused(true)
        val sos = Robolectric.buildActivity(SosActivity::class.java).setup().get()
        assertEquals("100秒", sos.findViewById<TextView>(R.id.tvTime).text.toString())

        // No CALL_PHONE yet: the tap asks for it and calls nobody
        sos.findViewById<View>(R.id.tvCallI).performClick()
        // The request Robolectric recorded, with its request code and permissions.
        val request = shadowOf(sos).lastRequestedPermission
        assertEquals(listOf(CALL_PHONE), request.requestedPermissions.toList())
        // Robolectric records the permission request as a started activity; taking it here leaves
        // the call intent next in line.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(sos).nextStartedActivity.action)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CALL_PHONE)
        // Delivers the grant as the system would after its dialog.
        sos.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_GRANTED))
        val call = shadowOf(sos).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:5550100000", call.dataString)

        // Granted: the next tap calls at once
        sos.findViewById<View>(R.id.tvCallI).performClick()
        // With the permission already granted, no request is made.
        assertEquals(Intent.ACTION_CALL, shadowOf(sos).nextStartedActivity.action)

        assertFalse(sos.isFinishing)
        ShadowChoreographer.setPaused(false)
        // 101 s runs past the 100 s countdown.
        pass(101)
        assertEquals("0秒", sos.findViewById<TextView>(R.id.tvTime).text.toString())
        // Reaching zero finishes the screen.
        assertTrue(sos.isFinishing)
    }

    @Test
    fun uploadDataScreenOpens() {
        val upload = Robolectric.buildActivity(UploadDataActivity::class.java).setup().get()
        assertFalse(upload.isFinishing)
        // getLayoutId reports the layout the screen inflates.
        assertEquals(R.layout.home_activity_upload_data, upload.getLayoutId())
    }
}
