/*
 * Checks the policy screens against StandInServer. policy builds a map shaped like the insurer's
 * data. Tests add it either to the insurer's pool, so that linking can find it, or straight to the
 * account, so that the list shows it. next waits for a started activity before popping it, and
 * openList builds WarrantyActivity and waits for the first row's number to appear. Every read or
 * write of the store is done under its lock.
 */
package com.velbedex.renberio.mine

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.PDFView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.ElectronicPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantyActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantySummaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.time.LocalDate

/** Linking the insurer's policies, the policy list, a summary, unbinding and the e-policy, against the stand-in server. */
@RunWith(AppTestRunner::class)
class PolicyTest {

    /** A compulsory policy as the insurer holds it: plate 沪A12345, insured [idCardNo], engine [engNo], running for a year from today. */
    private fun policy(plyNo: String, idCardNo: String = "310101199001011234", engNo: String = "E1001") = mapOf(
        "_id" to plyNo, "plyNo" to plyNo, "plyStatus" to "交强", "insuredName" to "张三", "plateNo" to "沪A12345",
        "startDate" to "${LocalDate.now()} 00:00:00", "endDate" to "${LocalDate.now().plusYears(1)} 23:59:59",
        "info" to mapOf(
            "insuredInfo" to mapOf("identifyNumber" to idCardNo),
            "itemInfo" to mapOf("frameNo" to "LSVAA4182E2184321", "engineNum" to engNo),
            "proposalInfo" to mapOf("totalPremium" to "950.0"),
            "itemKindList" to mapOf("itemKindInfo" to listOf(
                mapOf("kindCodeName" to "交强险", "kindCode" to "BZ", "premium" to "950.0", "rate" to "1", "sumInsured" to "200000"),
                mapOf("kindCodeName" to "附加险", "kindCode" to "FJ", "premium" to "0.0", "rate" to "0", "sumInsured" to "0"),
            )),
        ),
    )

    private inline fun <reified T : Activity> Activity.next(): Intent {
        // Unlike MineTabTest's next, this waits first, because the start here follows a server
        // reply.
        waitUntil("next screen") { shadowOf(this).peekNextStartedActivity() != null }
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return intent
    }

    /** The policy list with its first row shown. */
    private fun openList(): WarrantyActivity = Robolectric.buildActivity(WarrantyActivity::class.java).setup().get()
        .also { list -> waitUntil("policy row") { list.findViewById<View>(R.id.tvWarrantyNum) != null } }

    @Test
    fun linkFindsThePolicyOnlyForTheRightIdCard() {
        val me = signIn("policy-link")
        // Put in the insurer's pool, not on the account, so only linking can move it there.
        synchronized(StandInServer.store) { StandInServer.store.insurerPolicies += policy("PLINK1") }
        val page = Robolectric.buildActivity(AssociatedPolicyActivity::class.java).setup().get()
        // Checking the box makes the engine number the second key, typed into the next field.
        page.findViewById<CheckBox>(R.id.cbCarId).isChecked = true  // by engine number
        page.findViewById<EditText>(R.id.edTransmitter).setText("E1001")

        // Same engine number, but an ID card differing in its last four digits, so the ID card is
        // the only reason the search fails.
        page.findViewById<EditText>(R.id.edIdCard).setText("310101199001019999")
        page.findViewById<View>(R.id.btnWarrantyNext).performClick()
        waitUntil("not found") { ShadowToast.getTextOfLatestToast() == "没有对应的保单" }
        // The failed search adds nothing to the account.
        assertTrue(synchronized(StandInServer.store) { me.policies.isEmpty() })

        page.findViewById<EditText>(R.id.edIdCard).setText("310101199001011234")
        page.findViewById<View>(R.id.btnWarrantyNext).performClick()
        page.next<WarrantyActivity>()
        // The right ID card opens the list, and the policy now sits on the account, tagged with
        // its platformId.
        assertEquals(listOf("PLINK1" to me.platformId), synchronized(StandInServer.store) { me.policies.map { it["plyNo"] to it["platformId"] } })
    }

    @Test
    fun listOpensTheSummaryWhichUnbindsThePolicy() {
        val me = signIn("policy-summary")
        // Added straight to the account, so the list shows it without linking.
        synchronized(StandInServer.store) { me.policies += policy("PSUM1") }
        val list = openList()
        assertEquals("交强险", list.findViewById<TextView>(R.id.tvWarrantyType).text.toString())
        list.findViewById<View>(R.id.tvSummary).performClick()

        val summary = Robolectric.buildActivity(WarrantySummaryActivity::class.java, list.next<WarrantySummaryActivity>()).setup().get()
        // The fields fill only after a reply, so tvPlyNo is awaited first.
        waitUntil("summary") { summary.findViewById<TextView>(R.id.tvPlyNo).text == "PSUM1" }
        // The premium is totalPremium with a unit after it.
        assertEquals("950.0 元", summary.findViewById<TextView>(R.id.tvPremium).text.toString())
        assertEquals("LSVAA4182E2184321", summary.findViewById<TextView>(R.id.tvFrameNo).text.toString())
        assertEquals(1, summary.findViewById<RecyclerView>(R.id.typeList).adapter!!.itemCount)  // the 0.0 item is left out

        summary.findViewById<View>(R.id.tvDelete).performClick()
        // Unbinding finishes the summary, after which the account has no policy left.
        waitUntil("unbound") { summary.isFinishing }
        assertTrue(synchronized(StandInServer.store) { me.policies.isEmpty() })
    }

    @Test
    fun ePolicyDownloadsAsAOnePagePdf() {
        val me = signIn("policy-document")
        synchronized(StandInServer.store) { me.policies += policy("PDOC1") }
        val list = openList()
        list.findViewById<View>(R.id.tvWarranty).performClick()

        val page = Robolectric.buildActivity(ElectronicPolicyActivity::class.java, list.next<ElectronicPolicyActivity>()).setup().get()
        val pdf = page.findViewById<PDFView>(R.id.pdfView)
        // pageCount stays 0 until the file has been downloaded and loaded.
        waitUntil("pdf") { pdf.pageCount > 0 }
        assertEquals(1, pdf.pageCount)
        // The file is saved as the policy number plus .pdf in the app's pictures directory;
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes survive as a string.
        val text = File(page.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PDOC1.pdf").readText(Charsets.ISO_8859_1)
        // The number must appear as UTF-16BE hex: P is 0050 and D is 0044, so PDOC1 becomes
        // 00500044004F00430031.
        assertTrue(text.contains("PDOC1".toByteArray(Charsets.UTF_16BE).joinToString("") { "%02X".format(it) }))
    }
}
