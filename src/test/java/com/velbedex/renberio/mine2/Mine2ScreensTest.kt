/*
 * Covers several Mine screens built straight from intents: the WebActivity token header, the
 * check-in page's share bridge, the coupon tabs, account cancellation and the permission gate.
 * Most tests read what the screens did through Robolectric shadows: the WebView's last URL and
 * headers, its JavaScript interface, started activities and the last permission request. The
 * cancellation test signs in through the mine kit, then checks both the saved token and
 * StandInServer's accounts.
 */
package com.velbedex.renberio.mine2

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.home.installWeChat
import com.velbedex.renberio.mine.signIn
import com.velbedex.renberio.mine.waitUntil
import com.velbedex.renberio.module.mine.ui.activity.AccountSettingActivity
import com.velbedex.renberio.module.mine.ui.activity.CheckInActivity
import com.velbedex.renberio.module.mine.ui.activity.CouponActivity
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import com.velbedex.renberio.module.mine.ui.activity.PermissionActivity
import com.velbedex.renberio.module.mine.ui.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class Mine2ScreensTest {
    /**
     * A getter, so each test reads the application Robolectric made for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun webPageSendsTheTokenToItsOwnHostOnlyAndBackFinishes() {
        // The token is put in prefs directly, with no sign-in, since only the header built from it
        // is checked.
        AppConfigPrefs.saveString("token", "t0k3n")
        val intent = Intent(app, WebActivity::class.java).putExtra("uri", "https://api.service.example/static-service/cheXingYiRedirect/mcc")
            .putExtra("title", "一键挪车").putExtra("withToken", true)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        // The WebView is the first child of the webView container, not that view itself.
        val page = web.findViewById<ViewGroup>(R.id.webView).getChildAt(0) as WebView
        assertEquals("https://api.service.example/static-service/cheXingYiRedirect/mcc", shadowOf(page).lastLoadedUrl)
        assertEquals("Bearer t0k3n", shadowOf(page).lastAdditionalHttpHeaders["Authorization"])
        // A link followed in the page loads with the header too, one to another host without it
        fun link(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // true means the client loaded the URL itself; the shadow's last URL and headers show how
        // it did so.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link("https://api.service.example/next")))
        assertEquals("https://api.service.example/next", shadowOf(page).lastLoadedUrl)
        assertEquals("Bearer t0k3n", shadowOf(page).lastAdditionalHttpHeaders["Authorization"])
        // A different host still loads, but without the Authorization header.
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, link("https://partner.example/page")))
        assertEquals("https://partner.example/page", shadowOf(page).lastLoadedUrl)
        assertNull(shadowOf(page).lastAdditionalHttpHeaders["Authorization"])
        web.findViewById<View>(R.id.imgBack).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun checkInPageLoadsTheLinkAndItsShareBridgeSharesToWeChat() {
        // Makes WeChat appear installed, so the share is sent to it.
        installWeChat()
        val link = "https://api.service.example/duiba-service/autologin/abc"
        val page = Robolectric.buildActivity(CheckInActivity::class.java, Intent(app, CheckInActivity::class.java).putExtra("checkIn", link)).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
        // The page registers an object under shareAction; its postMessage is called by reflection
        // with four strings, the second being the link the share must carry.
        val bridge = shadowOf(webView).getJavascriptInterface("shareAction")
        bridge.javaClass.getMethod("postMessage", String::class.java, String::class.java, String::class.java, String::class.java)
            .invoke(bridge, "https://api.service.example/none.png", "https://app.example/invite", "签到", "一起来签到")
        val sent = shadowOf(page).nextStartedActivity
        // The share goes out as an activity started in WeChat's package, with the link in the
        // webpage extra.
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        assertEquals("https://app.example/invite", sent.getStringExtra("_wxwebpageobject_webpageUrl"))
    }

    @Test
    fun couponsShowThreeTabsOfDemoCoupons() {
        val coupons = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        val tabs = coupons.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("未使用(2)", "已使用", "已过期"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = coupons.findViewById<ViewPager2>(R.id.viewPager2)
        for (tab in 0..2) {
            // false turns off smooth scrolling, so the page changes at once.
            pager.setCurrentItem(tab, false)
            waitUntil("tab $tab") { coupons.supportFragmentManager.findFragmentByTag("f$tab")?.view != null }
            val list = coupons.supportFragmentManager.findFragmentByTag("f$tab")!!.requireView().findViewById<RecyclerView>(R.id.lRecyclerView)
            waitUntil("coupons $tab") { list.findViewHolderForAdapterPosition(0) != null }
            assertEquals(3, list.adapter!!.itemCount)
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("¥ 110", row.findViewById<TextView>(R.id.tvAmount).text.toString())
            // Only first-tab rows have tvDateFlag; on the other tabs findViewById returns null, so
            // null is expected there.
            assertEquals(if (tab == 0) "即将过期" else null, row.findViewById<TextView>(R.id.tvDateFlag)?.text?.toString())
        }
    }

    @Test
    fun accountCancellationDeletesTheAccountAndReturnsToLogin() {
        val me = signIn("cancel-me")
        val screen = Robolectric.buildActivity(AccountSettingActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.clAccountCancellation).performClick()
        // tvTrue in the confirm dialog accepts the cancellation.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvTrue).performClick()
        waitUntil("login") { screen.isFinishing }
        val login = shadowOf(screen).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the old screens, so back cannot return to the signed-in
        // app.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", AppConfigPrefs.getString("token"))
        // The account must no longer be among accountsByWechatCode's values.
        assertFalse(synchronized(StandInServer.store) { me in StandInServer.store.accountsByWechatCode.values })
    }

    @Test
    fun permissionGateOpensTheMainScreenOnlyWhenAllAreGranted() {
        val gate = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        gate.findViewById<View>(R.id.btnAgree).performClick()
        // Pops the intent Robolectric records for the system permission dialog, so the queue holds
        // only what the gate starts later.
        shadowOf(gate).nextStartedActivity  // the system's permission dialog
        val asked = shadowOf(gate).lastRequestedPermission
        assertEquals(5, asked.requestCode)
        // Every entry is 0, which is PERMISSION_GRANTED, except index 1, so exactly one permission
        // is denied.
        val denied = IntArray(asked.requestedPermissions.size).also { it[1] = PackageManager.PERMISSION_DENIED }
        gate.onRequestPermissionsResult(5, asked.requestedPermissions, denied)
        // One denial keeps the gate open, and nothing is started.
        assertNull(shadowOf(gate).nextStartedActivity)
        // A fresh array of zeros grants every permission.
        gate.onRequestPermissionsResult(5, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        assertEquals(MainActivity::class.java.name, shadowOf(gate).nextStartedActivity.component!!.className)
        // On a full grant the gate saves permission as true, starts MainActivity and finishes.
        assertTrue(AppConfigPrefs.getBoolean("permission") && gate.isFinishing)
    }
}
