/*
 * Opens RenewalActivity for an account whose policies and car are set directly in StandInServer's
 * store, then checks the dates, days left, car and figures it shows, and what its main button
 * does. Expected dates use today's date in GMT+8, and the default time zone is switched to GMT+8
 * for each test and restored afterwards. With more than 30 days left the button shows a date
 * dialog; near the end it opens WebActivity with the policy numbers.
 */
package com.velbedex.renberio.hub

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.mine.signIn
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.home.ui.activity.RenewalActivity
import com.velbedex.renberio.module.mine.ui.activity.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.Account
import server.StandInServer
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone

@RunWith(AppTestRunner::class)
class RenewalTest {
    private val zone = TimeZone.getDefault()
    /**
     * Today in GMT+8, the zone the page uses, so the expected dates match.
     */
    private val today = LocalDate.now(ZoneId.of("GMT+8"))

    // The phone is in China: the page reads end dates and writes the renewal date in GMT+8
    @Before fun chinaTime() = TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"))
    @After fun back() = TimeZone.setDefault(zone)

    /**
     * Adds a policy that starts days - 365 days from today and ends days from today at 23:59:59.
     * For days = 100, it starts 265 days ago and ends 100 days ahead.
     */
    private fun Account.link(kind: String, days: Int) = synchronized(StandInServer.store) {
        policies += mapOf(
            "plyNo" to "P$kind$days", "plyStatus" to "${kind}险", "plateNo" to "沪A12345",
            "startDate" to "${today.plusDays(days - 365L)} 00:00:00", "endDate" to "${today.plusDays(days.toLong())} 23:59:59",
        )
    }

    private fun open(loaded: RenewalActivity.() -> Boolean): RenewalActivity {
        val page = Robolectric.buildActivity(RenewalActivity::class.java).setup().get()
        // Waits for the commercial days-left text, for the caller's own loaded check, and until no
        // dialog is showing.
        waitUntil("policies and car") { page.text(R.id.tvSYRemain).isNotEmpty() && page.loaded() && ShadowDialog.getLatestDialog()?.isShowing != true }
        return page
    }

    private fun RenewalActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun policiesFarFromTheEndShowWhenRenewalOpens() {
        signIn("renewal-far").apply {
            link("交强", 100); link("商业", 200)
            // The car is given as a vehicle path, which the page resolves into model and style
            // text.
            vehicleHref = "/vehicle-service/brands/b01/series/s011/models/m0111"
        }
        val page = open { text(R.id.tvCarModel).isNotEmpty() }
        assertEquals("沪A12345", page.text(R.id.tvCardNum))
        assertEquals("${today.plusDays(100)}", page.text(R.id.tvJQEndDate))
        assertEquals("还有100天到期", page.text(R.id.tvJQRemain))
        assertEquals("还有200天到期", page.text(R.id.tvSYRemain))
        assertEquals("奥迪 A4L 2022款 40 TFSI", page.text(R.id.tvCarModel))
        assertEquals("时尚动感型", page.text(R.id.tvCarStyle))
        // These figures arrive separately from the policies, so they get their own wait.
        waitUntil("figures") { page.text(R.id.saveMoney) == "83000" && page.text(R.id.userCount) == "5300" }

        // More than 30 days left: renewal opens 30 days before the first policy ends
        page.findViewById<View>(R.id.btnSure).performClick()
        // 100 days left minus 30 puts the renewal date at today plus 70.
        assertEquals("${today.plusDays(70)}", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvTime).text.toString())
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun policiesNearTheEndOpenTheRenewalPage() {
        signIn("renewal-soon").apply { link("交强", 10); link("商业", 20) }
        // With no car on the profile the model view is gone, which serves as the load signal here.
        val page = open { findViewById<View>(R.id.tvCarModel).visibility == View.GONE }  // no car on the profile
        assertEquals("一键续保", page.text(R.id.btnSure))
        // The back image has a drawable and has been laid out with a width.
        assertTrue(page.findViewById<ImageView>(R.id.imgBack).run { drawable != null && width > 0 })

        page.findViewById<View>(R.id.btnSure).performClick()
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The plyNo parameter lists both policy numbers, comma-separated and URL-encoded, in the
        // order they were linked.
        assertEquals("P交强10,P商业20", URLDecoder.decode(web.getStringExtra("uri")!!.substringAfter("plyNo="), "UTF-8"))
    }
}
