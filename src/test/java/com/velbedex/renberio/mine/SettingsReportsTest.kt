/*
 * Checks three requests the settings screens send and how their replies show. submit counts toasts
 * before tapping, so its wait ends only on a new toast, whatever older toasts said. The invite
 * test signs in two accounts and tries an unknown code, the user's own code and the friend's. The
 * feedback test checks the toast, the cleared field and the stored entry. The tutorial test taps
 * both pages' buttons, then opens the task centre to see the permission task done.
 */
package com.velbedex.renberio.mine

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.velbedex.renberio.module.mine.ui.activity.InviteCodeActivity
import com.velbedex.renberio.module.mine.ui.activity.SuggestActivity
import com.velbedex.renberio.module.mine.ui.activity.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import server.StandInServer

/** What the settings and the Mine tab send to the server: an invite code, feedback, the permission tutorial's report. */
@RunWith(AppTestRunner::class)
class SettingsReportsTest {

    /** Types [text] into [field], taps [button] and returns the toast the reply brings. */
    private fun submit(screen: FragmentActivity, field: Int, button: Int, text: String): String {
        val shown = ShadowToast.shownToastCount()
        screen.findViewById<EditText>(field).setText(text)
        screen.findViewById<View>(button).performClick()
        waitUntil("reply") { ShadowToast.shownToastCount() > shown }
        // Returns the latest toast, even if several appeared while waiting.
        return ShadowToast.getTextOfLatestToast()
    }

    private fun invite(code: String) =
        submit(Robolectric.buildActivity(InviteCodeActivity::class.java).setup().get(), R.id.edInviteCode, R.id.btnSure, code)

    @Test
    fun anotherAccountsInviteCodeNamesTheInviter() {
        val friend = signIn("invite-friend")
        // Signed in second, so the token saved in prefs, and so every invite request, belongs to
        // me.
        val me = signIn("invite-me")
        assertEquals("提交失败", invite("NO-SUCH"))
        // An account's own code is refused just like an unknown one.
        assertEquals("提交失败", invite(me.inviteCode))
        assertEquals("提交成功", invite(friend.inviteCode))
        // Success records the friend's platformId as me's inviter.
        assertEquals(friend.platformId, synchronized(StandInServer.store) { me.inviter })
    }

    @Test
    fun feedbackIsStoredWithTheAccount() {
        val me = signIn("feedback-me")
        val screen = Robolectric.buildActivity(SuggestActivity::class.java).setup().get()
        assertEquals("提交成功，感谢您的反馈", submit(screen, R.id.edSuggest, R.id.btnCommit, "地图加载太慢"))
        // The field is cleared after a successful send.
        assertEquals("", screen.findViewById<EditText>(R.id.edSuggest).text.toString())
        assertEquals(listOf("意见反馈" to "地图加载太慢"), synchronized(StandInServer.store) { me.feedbacks.toList() })
    }

    @Test
    fun bothTutorialButtonsReportThePermissionTaskDone() {
        signIn("permission-me")
        val screen = Robolectric.buildActivity(WhiteListSettingActivity::class.java).setup().get()
        val pager = screen.findViewById<ViewPager2>(R.id.viewPager2)
        for (page in 0..1) {
            pager.currentItem = page
            // ViewPager2's FragmentStateAdapter tags each page fragment with f plus its position,
            // which these lookups rely on.
            waitUntil("page $page") { screen.supportFragmentManager.findFragmentByTag("f$page")?.view != null }
            screen.supportFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById<View>(R.id.btnSetting).performClick()
        }
        // The report's reply sets set_permission in prefs, which ends the wait.
        waitUntil("report") { AppConfigPrefs.getBoolean("set_permission") }

        val task = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        // Once the task is reported, the task centre shows imgPermissionSetting and hides
        // tvPermissionSetting.
        waitUntil("task centre") { task.findViewById<View>(R.id.imgPermissionSetting).visibility == View.VISIBLE }
        assertEquals(View.GONE, task.findViewById<View>(R.id.tvPermissionSetting).visibility)
    }
}
