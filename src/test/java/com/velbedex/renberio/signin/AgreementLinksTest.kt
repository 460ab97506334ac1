/*
 * Checks that each agreement link on the sign-in screen opens its own page, and that the page's
 * web view loads the expected address. The helper taps a link and reads the intent Robolectric
 * recorded for the next activity start. It then builds that screen from the same intent and
 * returns the address its web view last loaded. One login screen is reused for both links.
 */
package com.velbedex.renberio.signin

import android.view.View
import android.webkit.WebView
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import com.velbedex.renberio.module.mine.ui.activity.PrivateGuideActivity
import com.velbedex.renberio.module.mine.ui.activity.UserProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AgreementLinksTest {

    /**
     * buildActivity creates the given screen class whatever the intent targets, so the class
     * assertion before it is what proves the link opened that screen; the result is null when the
     * web view loaded nothing.
     */
    private fun follow(login: LoginActivity, link: Int, screen: Class<*>): String? {
        login.findViewById<View>(link).performClick()
        // nextStartedActivity removes the intent from Robolectric's record, so the second call
        // sees only the second link's start.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        val page = Robolectric.buildActivity(screen.asSubclass(android.app.Activity::class.java), next).setup().get()
        return shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
    }

    @Test
    fun userAgreementAndPrivacyGuideOpenTheirPages() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("https://api.vendor.example/consent-service/consents/user-agreement/view",
                follow(login, R.id.tvProtocol, UserProtocolActivity::class.java))
        assertEquals("https://api.app.example/consent-service/consents/privacy-protection-guide/view",
                follow(login, R.id.tvPrivateGuide, PrivateGuideActivity::class.java))
    }
}
