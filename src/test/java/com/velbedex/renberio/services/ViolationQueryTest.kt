/*
 * Tests ViolationQueryActivity against the server store. A signed-in account with a policy gets
 * its plate's violations, totals and car card, then the test checks the auto-query switch and the
 * cached result on a second launch. An account without a policy gets the empty card, the link to
 * AssociatedPolicyActivity and the car picker, whose result sets the card brand and model. With a
 * cached summary and no sign-in, the summary rows come from the cache while the failed policy
 * check closes the loading dialog with a toast. Cache and settings live in AppConfigPrefs, so each
 * test sets what it relies on before opening the screen.
 */
package com.velbedex.renberio.services

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.mine.signIn
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.velbedex.renberio.module.service.ViolationQueryActivity
import com.velbedex.renberio.signin.freshProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import server.Violation

@RunWith(AppTestRunner::class)
class ViolationQueryTest {
    /**
     * Builds a new screen on each call, and the first test opens two in a row.
     */
    private fun open() = Robolectric.buildActivity(ViolationQueryActivity::class.java).setup().get()

    @Test
    fun policyPlateViolationsAreShownCachedAndAutoQueryIsSaved() {
        val account = signIn("violation-with-policy")
        // Policy, vehicle and violations are set under the store's lock, since the server reads
        // them from other threads.
        synchronized(StandInServer.store) {
            // The policy ties the plate to the account, and the violations are stored under the
            // same plate key.
            account.policies += mapOf("plyNo" to "PDZA2024", "plateNo" to "沪A12345")
            account.vehicleHref = "/vehicle-service/brands/b01/series/s011/models/m0111"
            StandInServer.store.services.violations["沪A12345"] = mutableListOf(
                Violation("延安东路外滩", "违反禁令标志", "2024-05-01 08:30", 3, 200, false),
                Violation("中山南路", "违停", "2024-04-02 10:00", 0, 100, true),
            )
        }
        val screen = open()
        // Before any reply arrives, the loading dialog is the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() is ViolationQueryActivity.LoadingDialog)
        // Waits for the plate and for the dialog to close, so the totals below are read after the
        // reply.
        waitUntil("violations") { screen.text(R.id.tvPlate) == "沪A12345" && !ShadowDialog.getLatestDialog().isShowing }
        // Count 2, points 3+0=3 and fine 200+100=300 across the two stored violations.
        assertEquals("2 3 300", listOf(R.id.tvViolation, R.id.tvDeduction, R.id.tvFine).joinToString(" ") { screen.text(it) })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cvEmptyInfo).visibility)
        assertEquals(2, screen.findViewById<RecyclerView>(R.id.rvViolation).adapter!!.itemCount)
        // The card brand comes from the account's vehicleHref in a later reply, hence the wait.
        waitUntil("car card") { AppConfigPrefs.getString("card_brand") == "奥迪  A4L" }

        // The auto-query switch is saved on the phone and sent to the server
        screen.findViewById<CompoundButton>(R.id.swAutoQuery).performClick()
        // Default true in getBoolean means only a saved false passes.
        assertFalse(AppConfigPrefs.getBoolean("violation_auto_query", true))
        // The server learns of it by a later request, so the store is polled under its lock.
        waitUntil("auto query off") { synchronized(StandInServer.store) { StandInServer.store.services.autoQuery[account.platformId] == false } }

        // Opened again within 3 days: the cached result shows at once, without the loading dialog
        val dialog = ShadowDialog.getLatestDialog()
        val again = open()
        assertEquals("沪A12345", again.text(R.id.tvPlate))
        // It is the same dialog object as before, so the second launch created no loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        // Its own replies land here, not in the next test's app (they would save this cache there)
        com.velbedex.renberio.home.settle()
    }

    @Test
    fun withoutPolicyOffersLinkingAndTheCarPickerSetsTheCard() {
        signIn("violation-without-policy")
        // A reply without data that an earlier launch cached is passed over
        AppConfigPrefs.saveString("violation_cache", "null")
        val screen = open()
        // The policy check is over once its dialog closes.
        waitUntil("policy check") { !ShadowDialog.getLatestDialog().isShowing }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.cvEmptyInfo).visibility)
        screen.findViewById<View>(R.id.btnBindCar).performClick()
        val link = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AssociatedPolicyActivity::class.java.name, link.intent.component!!.className)
        // The source extra tells the linking screen it was opened from here.
        assertEquals("violation", link.intent.getStringExtra("source"))

        screen.findViewById<View>(R.id.imgCar).performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The picker must be started for a result with request code 17.
        assertEquals(CarSelectListActivity::class.java.name to 17, picker.intent.component!!.className to picker.requestCode)
        val picked = Intent().putExtra("brandId", "b02").putExtra("seriesId", "s021").putExtra("modelId", "m0211")
        // Feeds the picker's result back with the chosen brand, series and model ids.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        // The card texts come from looking up those ids, so the brand is awaited before the model
        // is read.
        waitUntil("picked car") { AppConfigPrefs.getString("card_brand") == "比亚迪  汉" }
        assertEquals("2022款 EV", AppConfigPrefs.getString("card_model"))
    }

    @Test
    fun cachedSummaryShowsEachSegmentOnceAndAFailedCheckClosesTheLoadingDialog() {
        // Summary message and totals in the form an earlier launch would have cached them.
        AppConfigPrefs.saveString("violation_cache", """{"message":"共2条违章。其中，未处理1条，罚款200元",
            "data":{"plateNum":"沪A12345","lastQueryTime":"2024-05-01 08:30","totalCount":2,"totalPoint":3,"totalFine":300}}""")
        // Not signed in (no token from an earlier test either): the policy check is refused
        freshProcess()
        val screen = open()
        // The first child of llSummary is not a segment row and is skipped.
        val rows = screen.findViewById<ViewGroup>(R.id.llSummary).children.drop(1)
        // Each comma-separated clause after 其中 becomes one row of label, number and unit, so 未处理1条
        // gives 未处理|1|条.
        assertEquals(listOf("未处理|1|条", "罚款|200|元"), rows.map { row ->
            listOf(R.id.tvOne, R.id.tvTwo, R.id.tvThree).joinToString("|") { row.findViewById<TextView>(it).text.trim() }
        }.toList())
        val dialog = ShadowDialog.getLatestDialog()
        // The refused check ends in this toast.
        waitUntil("policy check") { ShadowToast.getTextOfLatestToast() == "查询失败" }
        // The dialog taken before the failure is the one that got closed.
        assertFalse(dialog.isShowing)
    }
}
