/*
 * Exercises the tabbed debug screen, MockActivity. Each test builds it, opens one tab and clicks
 * that page's rows by their text, then checks the started screen, saved AppConfigPrefs values, a
 * toast or the state of the track recorders. open stores the activity in screen so later steps can
 * reach its fragments. click runs the main looper after each tap so posted work finishes before
 * the assertions. Starts are read from the application's shadow, so screens opened through any
 * context are seen, and the service test runs between Phone.setUp and Phone.tearDown.
 */
package com.velbedex.renberio.mock

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import com.fenvatro.apk.record.DriveTrackController
import com.google.android.material.tabs.TabLayout
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.drive.Phone
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.service.ViolationQueryActivity
import com.velbedex.renberio.track.AutoCollection
import com.velbedex.renberio.track.ManualRecordActivity
import com.velbedex.renberio.track.ManualRecorder
import com.velbedex.renberio.track.RecordState.IDLE
import com.velbedex.renberio.track.RecordState.WAIT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(AppTestRunner::class)
class MockTest {
    /**
     * Read on each use, so it always names the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set by open. The service test needs it to find the page fragment that acts as the
     * ServiceConnection.
     */
    private lateinit var screen: MockActivity

    /** Opens the debug screen, taps tab [tab] and returns that page's views. */
    private fun open(tab: Int): List<View> {
        screen = Robolectric.buildActivity(MockActivity::class.java).setup().get()
        // The tab is switched by clicking its own view, as a user's tap would.
        screen.findViewById<TabLayout>(R.id.tabLayout).getTabAt(tab)!!.view.performClick()
        // One second of looper time lets the page switch and the fragment create its view before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Page fragments are found by the tag "f" followed by the tab index. requireView throws if
        // the page has no view yet.
        val page = screen.supportFragmentManager.findFragmentByTag("f$tab")!!.requireView()
        // Only the direct children of llMock are returned, so rows nested deeper cannot be clicked
        // by label.
        return page.findViewById<ViewGroup>(R.id.llMock).let { ll -> (0 until ll.childCount).map { ll.getChildAt(it) } }
    }

    private fun List<View>.click(label: String) {
        // The whole text must match exactly. first throws NoSuchElementException when no row has
        // that label, and among duplicate labels the first one wins.
        first { (it as? TextView)?.text?.toString() == label }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun List<View>.clearsPermissionKeys() {
        val keys = listOf("power", "autoStart", "hasRequestPowerAlert", "debug_location")
        // Every key is set true first, so the checks below prove the button cleared each one
        // rather than finding it already unset.
        keys.forEach { AppConfigPrefs.saveBoolean(it, true) }
        click("clear permission key")
        keys.forEach { assertFalse(AppConfigPrefs.getBoolean(it)) }
    }

    /**
     * Takes and removes the oldest start from the queue and returns null when nothing was started.
     * opened then fails on component!!.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    private fun opened() = started().component!!.className

    @Test
    fun activityTabOpensItsScreens() {
        val page = open(0)
        page.click("goto MainActivity")
        assertEquals(MainActivity::class.java.name, opened())
        // Each button is labelled with the simple class name of the screen it starts.
        for (screen in listOf(BindingPhoneActivity::class.java, AssociatedPolicyActivity::class.java, ViolationQueryActivity::class.java)) {
            page.click(screen.simpleName)
            assertEquals(screen.name, opened())
        }
    }

    @Test
    fun trackTabBindsTrackServiceWithEachReason() {
        Phone.setUp()
        try {
            val page = open(1)
            // The tab 1 page fragment is itself the ServiceConnection the buttons bind with, so
            // unbinding goes through it.
            val mock = screen.supportFragmentManager.findFragmentByTag("f1") as ServiceConnection
            // Kills the phone's service side, unbinds, then lets Phone settle so the next bind
            // starts with no binding.
            fun unbind() { Phone.kill(); app.unbindService(mock); Phone.settle() }
            page.click("bind service auto track")
            // Each reason puts exactly one recorder into WAIT and leaves the other IDLE.
            Phone.waitUntil("auto collection") { AutoCollection.state == WAIT && ManualRecorder.state == IDLE }
            unbind()
            page.click("bind service resume manual track")
            Phone.waitUntil("manual collection") { ManualRecorder.state == WAIT && AutoCollection.state == IDLE }
            unbind()
            // manual_track only sets the manual recorder; onDetection then binds that same service
            page.click("bind service manual track")
            page.click("DriveTrack.onDetection")
            Phone.waitUntil("controller bound") { DriveTrackController.trackService != null }
            // Phone.service is the bound track service, and its recorder must be the
            // ManualRecorder object itself.
            assertSame(ManualRecorder, Phone.service.recorder)
            unbind()
            // After the unbind, the same detection binds again with AutoCollection as the
            // recorder, so the manual choice ended with that binding.
            page.click("DriveTrack.onDetection")
            Phone.waitUntil("auto track") { DriveTrackController.trackService?.recorder === AutoCollection }
        } finally {
            // Runs even when an assertion fails, so the phone's state does not reach later tests.
            Phone.tearDown()
        }
    }

    @Test
    fun trackTabTogglesMockGpsOpensManualRecordAndClearsPermissionKeys() {
        val page = open(1)
        // The page has exactly one ToggleButton (single throws otherwise), and toggling it turns
        // mock_gps_drive on.
        page.filterIsInstance<ToggleButton>().single().performClick()
        assertTrue(AppConfigPrefs.getBoolean("mock_gps_drive"))
        page.click("goto ManualRecordActivity")
        assertEquals(ManualRecordActivity::class.java.name, opened())
        // The manual flag is set only around the onActivityOpen click and reset at once, so other
        // tests start with it off.
        DriveTrackController.setManualFlag(true)
        page.click("DriveTrack.onActivityOpen")
        DriveTrackController.setManualFlag(false)
        // The click started a screen with start_immediately set to true. False is only the
        // fallback when the extra is absent.
        assertTrue(started().getBooleanExtra("start_immediately", false))
        page.clearsPermissionKeys()
    }

    @Test
    fun permissionTabSavesDebugPrefsAndOpensVendorScreens() {
        // Saved before the screen opens so the spinner starts on this brand.
        AppConfigPrefs.saveString("debug_brand", "vivo")
        val page = open(2)
        val brand = page.filterIsInstance<Spinner>().single()
        assertEquals("vivo", brand.selectedItem)
        // Picks index 1 of the spinner's list. Its item is written to debug_brand once the looper
        // runs the selection callback.
        brand.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("xiaomi", AppConfigPrefs.getString("debug_brand"))
        // The page's single switch and single toggle set the two Android Q debug keys checked on
        // the next line.
        page.filterIsInstance<Switch>().single().performClick()
        page.filterIsInstance<ToggleButton>().single().performClick()
        assertTrue(AppConfigPrefs.getBoolean("mock_androidQ") && AppConfigPrefs.getBoolean("debug_androidQ"))
        page.clearsPermissionKeys()
        // An installed vendor screen opens; a missing one only shows a toast.
        shadowOf(app).checkActivities(true)
        val vivo = "com.iqoo.powersaving/.PowerSavingManagerActivity"
        // Registers the component so it resolves. unflattenFromString parses the package/.Class
        // short form.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName.unflattenFromString(vivo)!!)
        // The row labelled with the component itself and the named button both start that same
        // component.
        for (button in listOf(vivo, "goto vivo power")) {
            page.click(button)
            assertEquals(vivo, started().component!!.flattenToShortString())
        }
        page.click("com.oppo.safe")
        // The toast names the target that could not be opened.
        assertEquals("unable goto activity: com.oppo.safe", ShadowToast.getTextOfLatestToast())
    }
}
