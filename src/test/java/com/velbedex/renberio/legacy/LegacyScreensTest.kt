/*
 * Hosts two older screens in a Robolectric-built FragmentActivity and checks what they show. A
 * logged line must reach the log fragment's text view. The update dialog must show the version it
 * was given, and its update button must call the callback and close the dialog.
 */
package com.velbedex.renberio.legacy

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.mock.LogFragment
import com.velbedex.renberio.module.home.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LegacyScreensTest {
    /**
     * A getter, so each read builds and sets up a new activity; each test reads it once and keeps
     * the result.
     */
    private val host get() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun logFragmentShowsTheLogLines() {
        // The line is logged before the fragment is created, so the test passes only if the
        // fragment shows lines LogUploader already holds.
        LogUploader.log("legacy log line")
        val activity = host
        val fragment = LogFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Runs any work still queued on the main looper before the text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(fragment.requireView().findViewById<TextView>(R.id.tvLog).text.contains("legacy log line"))
    }

    @Test
    fun updateDialogShowsTheNewVersion() {
        val dialog = UpdateDialog(host, "2.3.0")
        var updated = false
        dialog.setUpdateCallback { updated = true }
        dialog.show()
        assertEquals("新版本：2.3.0", dialog.findViewById<TextView>(R.id.tvVInfo).text.toString())
        dialog.findViewById<Button>(R.id.btnUpdate).performClick()
        assertTrue(updated)
        assertFalse(dialog.isShowing)
    }
}
