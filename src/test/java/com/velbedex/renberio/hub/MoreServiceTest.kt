/*
 * Checks that each entry on MoreServiceActivity starts the right screen, that some entries depend
 * on whether the server account has a linked policy, and that an entry's red dot stays cleared
 * once it has been tapped. Entry taps may wait for a server reply, so tap() polls until an
 * activity has been started and then takes that intent. Policies are added straight into the
 * account in StandInServer's store, and the hub reads them on its next tap. Red-dot state is kept
 * in RedPointStore, so a second hub instance shows what the first one cleared.
 */
package com.velbedex.renberio.hub

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.common.RedPointStore
import com.velbedex.renberio.mine.signIn
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.home.ui.activity.MoreServiceActivity
import com.velbedex.renberio.module.home.ui.activity.RenewalActivity
import com.velbedex.renberio.module.home.ui.activity.ReportInfoActivity
import com.velbedex.renberio.module.home.ui.activity.ReportQueryActivity
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.IntegralShopActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantyActivity
import com.velbedex.renberio.module.mine.ui.activity.WebActivity
import com.velbedex.renberio.module.service.FindParkActivity
import com.velbedex.renberio.module.service.ViolationQueryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

@RunWith(AppTestRunner::class)
class MoreServiceTest {
    /**
     * Each call builds and fully sets up a new hub activity.
     */
    private fun hub() = Robolectric.buildActivity(MoreServiceActivity::class.java).setup().get()

    /** Taps [entry] and returns the screen it starts, once the reply it may wait for has come. */
    private fun Activity.tap(entry: Int, screen: Class<*>? = null): Intent {
        findViewById<View>(entry).performClick()
        // peekNextStartedActivity leaves the intent in place; the next line takes it.
        waitUntil("screen") { shadowOf(this).peekNextStartedActivity() != null }
        // When screen is given, the started intent must name that class.
        return shadowOf(this).nextStartedActivity.also { if (screen != null) assertEquals(screen.name, it.component!!.className) }
    }

    @Test
    fun entriesOpenTheirScreensByLinkedPolicy() {
        // Here signIn returns the server account, which the test edits below.
        val account = signIn("hub-user")
        val hub = hub()
        // No linked policy: the policy query links one; renewal and report ask to link first
        hub.tap(R.id.itemBDCX, AssociatedPolicyActivity::class.java)
        for (entry in listOf(R.id.itemYJXB, R.id.itemZXBA)) {
            hub.findViewById<View>(entry).performClick()
            // The dialog may appear only after a reply, so the test waits for its text view.
            waitUntil("link dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvContent) != null }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.findViewById<TextView>(R.id.tvContent).text.startsWith("您尚未关联保单"))
            // Confirming the dialog starts the policy-linking screen.
            dialog.findViewById<View>(R.id.tvSure).performClick()
            assertEquals(AssociatedPolicyActivity::class.java.name, shadowOf(hub).nextStartedActivity.component!!.className)
        }
        // The write holds the store lock because server threads read the same store.
        synchronized(StandInServer.store) { account.policies += mapOf("plyNo" to "PDAA2022", "plyStatus" to "交强险") }
        hub.tap(R.id.itemBDCX, WarrantyActivity::class.java)
        hub.tap(R.id.itemYJXB, RenewalActivity::class.java)
        hub.tap(R.id.itemZXBA, ReportInfoActivity::class.java)

        hub.tap(R.id.itemLPZZ, ReportQueryActivity::class.java)
        hub.tap(R.id.itemYHTC, FindParkActivity::class.java)
        hub.tap(R.id.itemWZCX, ViolationQueryActivity::class.java)
        // The phone entry starts a dial intent rather than an app screen, so no class is checked.
        val dial = hub.tap(R.id.itemDHKF)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-555-0100", dial.dataString)
        // The shops open signed in through the account's own sign-in link
        assertTrue(hub.tap(R.id.itemJFSC, IntegralShopActivity::class.java).getStringExtra("shopUrl")!!.contains("duiba-service/autologin/"))
        assertTrue(hub.tap(R.id.itemBXSC, WebActivity::class.java).getStringExtra("uri")!!.contains("duiba-service/autologin/"))
        // The move-car entry opens the web screen with this title.
        assertEquals("一键挪车", hub.tap(R.id.itemYJNC, WebActivity::class.java).getStringExtra("title"))
    }

    @Test
    fun redDotStaysGoneOnceItsEntryWasOpened() {
        // The entries expected to show a red dot, which is drawn as the view's foreground.
        val dotted = listOf(R.id.itemLPZZ, R.id.itemBXSC, R.id.itemYHTC, R.id.itemWZCX, R.id.itemDHKF, R.id.itemJFSC)
        val first = hub()
        dotted.forEach { assertNotNull(first.findViewById<View>(it).foreground) }
        // The policy query entry carries no dot.
        assertNull(first.findViewById<View>(R.id.itemBDCX).foreground)
        first.tap(R.id.itemDHKF)
        first.tap(R.id.itemWZCX)
        // Tapping clears the dot at once, with no new screen needed.
        assertNull(first.findViewById<View>(R.id.itemWZCX).foreground)

        // A new hub reads the stored flags, so only the untapped entries keep their dots.
        val again = hub()
        // The tap stored the flag rp_DHKF as true.
        assertTrue(RedPointStore(RuntimeEnvironment.getApplication()).getFlag("rp_DHKF"))
        for (entry in dotted) {
            val opened = entry == R.id.itemDHKF || entry == R.id.itemWZCX
            assertEquals(opened, again.findViewById<View>(entry).foreground == null)
        }
        // The hub stays open after the taps.
        assertFalse(again.isFinishing)
    }
}
