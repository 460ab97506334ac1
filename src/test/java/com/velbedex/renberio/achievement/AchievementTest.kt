/*
 * Drives the Achievement tab, the invite card and the badge screen against StandInServer's store.
 * The helpers seed the store directly under its lock: signIn clears journeys and likes, driver
 * adds rival accounts, and addJourneys turns scores into uploaded journeys, so rank order follows
 * the scores given. waitUntil advances the main looper while real time passes, so server threads,
 * Glide and view animations can finish before each check.
 */
package com.velbedex.renberio.achievement

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.renberio.baselib.utils.AppConfigPrefs
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.module.achievement.entity.BadgeScore
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.velbedex.renberio.module.achievement.ui.activity.BadgeActivity
import com.velbedex.renberio.module.achievement.ui.activity.InviteFriendsActivity
import com.velbedex.renberio.module.achievement.ui.fragment.AchievementFragment
import com.velbedex.renberio.signin.freshProcess
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import server.Account
import server.Journey
import server.StandInServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(AppTestRunner::class)
class AchievementTest {
    /**
     * These are getters, not stored values, because each test's sandbox has its own application
     * and store.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = StandInServer.store

    /** A small picture as a data URL, the way a WeChat avatar reaches Glide without a network. */
    private val avatar by lazy {
        // A red 8×8 bitmap is compressed to PNG and wrapped as a base64 data URL. It is lazy, so
        // it is built once per test instance inside the sandbox, and every account shares the same
        // string.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val out = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    @Before
    fun setUp() = freshProcess()

    @Test
    fun rankingShowsOwnRowAndLikeRaisesCount() {
        // The expected values follow from ranking by each driver's highest score. The scores 95,
        // 90 and 70 give this account rank 2 and show its 90.
        val me = signIn("ach-rank", 80, 90)
        val leader = driver("对手甲", 95)
        driver("对手乙", 70)
        val root = showAchievementTab()
        val list = root.findViewById<RecyclerView>(R.id.rankingList)
        // Three rows: this account plus the two drivers. The rows arrive from the server
        // asynchronously, so the test waits for them.
        waitUntil("ranking rows") { list.adapter!!.itemCount == 3 }
        waitUntil("own name from getUserInfo") { text(root, R.id.tvUserName) == me.nickname }
        assertEquals("2", text(root, R.id.tvRanking))
        assertEquals("90", text(root, R.id.tvUserLikeCount))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvNoRanking).visibility)

        // Position 0 is the top scorer, whose likes start empty, hence 0 followed by two spaces.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("对手甲", text(row, R.id.tvName))
        assertEquals("0  ", text(row, R.id.tvLikeCount))
        // A like is sent only once: the box becomes disabled, and the server records exactly this
        // account's id under the leader.
        row.findViewById<CheckBox>(R.id.cbLiked).performClick()
        waitUntil("like counted") { text(row, R.id.tvLikeCount) == "1  " }
        assertFalse(row.findViewById<CheckBox>(R.id.cbLiked).isEnabled)
        // Read under the store's lock because server threads write likes.
        assertEquals(setOf(me.platformId), synchronized(store) { store.likes[leader.platformId] })
    }

    @Test
    fun pullToRefreshFetchesTheRanksAgain() {
        // No scores, so this account is absent from the ranking, and tvNoRanking shows.
        val me = signIn("ach-refresh")
        val rival = driver("对手丙", 85)
        // Seeded as already liked by this account before the tab loads.
        synchronized(store) { store.likes[rival.platformId] = mutableSetOf(me.platformId) }
        val root = showAchievementTab()
        val list = root.findViewById<RecyclerView>(R.id.rankingList)
        waitUntil("ranking rows") { list.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvNoRanking).visibility)
        // liked before: the server marks it, so the box is off
        assertFalse(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cbLiked).isEnabled)

        // 99 beats the rival's 85, so after the refresh this account is first and the list grows
        // to two rows.
        addJourneys(me, 99)
        val swipe = root.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        pullDown(swipe)
        // the spinner's animation ends on a drawn frame, and then the list is fetched again
        val frame = Canvas(Bitmap.createBitmap(swipe.width, swipe.height, Bitmap.Config.ARGB_8888))
        waitUntil("refreshed rows") { drawFrame(swipe, frame); list.adapter!!.itemCount == 2 }
        assertEquals("1", text(root, R.id.tvRanking))
        assertEquals(View.GONE, root.findViewById<View>(R.id.tvNoRanking).visibility)
        waitUntil("spinner off") { !swipe.isRefreshing }
    }

    @Test
    fun rankingTabsSwapTheirSelection() {
        signIn("ach-tabs")
        val root = showAchievementTab()
        val total = root.findViewById<TextView>(R.id.tvTotalRanking)
        val area = root.findViewById<TextView>(R.id.tvAreaRanking)
        // The selected tab's expected text size is this dimension in pixels.
        val big = app.resources.getDimension(R.dimen.qb_px_20)
        // Clicking a tab disables it and makes it bold at the large size. The other tab becomes
        // enabled again, and switching back returns this one to normal weight.
        area.performClick()
        assertFalse(area.isEnabled)
        assertEquals(big, area.textSize)
        assertEquals(Typeface.BOLD, area.typeface.style)
        assertTrue(total.isEnabled)
        total.performClick()
        assertFalse(total.isEnabled)
        assertTrue(area.isEnabled)
        assertEquals(Typeface.NORMAL, area.typeface.style)
    }

    @Test
    fun inviteCapturesTheCardThenSharesOrSavesIt() {
        // Scores 92, 88 and 60 put this account between the two drivers, so the card lists the
        // driver above, itself and the driver below.
        val me = signIn("ach-invite", 88)
        // Gives this account the same data URL as the drivers, so all three avatars load without a
        // network.
        synchronized(store) { me.avatar = avatar }
        driver("前一名", 92)
        driver("后一名", 60)
        // The card is written to external storage, which needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val root = showAchievementTab()
        waitUntil("ranking rows") { root.findViewById<RecyclerView>(R.id.rankingList).adapter!!.itemCount == 3 }
        // The tab stores the user's avatar in AppConfigPrefs; waiting for it means the invite
        // screen can read it.
        waitUntil("own avatar saved") { AppConfigPrefs.getString("avatar") == avatar }

        root.findViewById<View>(R.id.llInviteFriends).performClick()
        // The tab passes its ranking slice to the invite screen as a serializable extra.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(InviteFriendsActivity::class.java.name, intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val shown = intent.getSerializableExtra("ranking") as ArrayList<Ranking>
        assertEquals(listOf("前一名", me.nickname, "后一名"), shown.map { it.name })

        val card = File(Environment.getExternalStorageDirectory(), "demoapp/inviteFriends.jpg")
        // Deleted first, so a non-empty file proves that this run wrote it.
        card.delete()
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java, intent).setup().get()
        waitUntil("card captured after the three avatars") { card.length() > 0 }
        // Installed after setup, so it replaces the api field the screen created, and before any
        // share tap.
        val sent = weChatRequests(invite)
        invite.findViewById<View>(R.id.llShareCircle).performClick()
        // single fails unless exactly one request was sent.
        val req = sent.single() as SendMessageToWX.Req
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene)
        assertEquals(card.absolutePath, (req.message.mediaObject as WXImageObject).imagePath)
        assertTrue(req.message.thumbData.isNotEmpty())

        invite.findViewById<View>(R.id.llShareDownload).performClick()
        // Saving puts the path in the toast and closes the screen.
        assertEquals("保存成功${card.absolutePath}", ShadowToast.getTextOfLatestToast())
        assertTrue(invite.isFinishing)
    }

    @Test
    fun badgeGridOpensTheDialogOfEachBadgeType() {
        // seven days with an overall score of 90 or more, as the statistics screen saves them
        AppConfigPrefs.saveString("badge_score", Gson().toJson((1..7).map { BadgeScore(92, 80, 80, 80, 80, 80, 0L, true) }))
        // The scores are saved before the screen is built, so it sees all seven days.
        val activity = Robolectric.buildActivity(BadgeActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.badgeList)
        // The grid lists 14 badges, whether earned or not.
        assertEquals(14, grid.adapter!!.itemCount)

        val driverBadge = grid.findViewHolderForAdapterPosition(0)!!.itemView
        // Full alpha and an enabled share button mark the first badge as earned from those seven
        // days.
        assertEquals(1f, driverBadge.findViewById<ImageView>(R.id.imgBadgeIcon).alpha)
        driverBadge.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("职业车手", dialog.findViewById<TextView>(R.id.tvBadgeName).text.toString())
        assertTrue(dialog.findViewById<Button>(R.id.btnShare).isEnabled)
        dialog.dismiss()

        // Every other score field is 80, so the badge that needs 95 in speed stays unearned and
        // cannot be shared.
        val steady = grid.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("未获得", text(steady, R.id.tvState))
        steady.performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals("连续7天速度得分95分以上", dialog.findViewById<TextView>(R.id.tvBadgeInfo).text.toString())
        assertFalse(dialog.findViewById<Button>(R.id.btnShare).isEnabled)
        dialog.dismiss()

        // The share-ranking badge at position 10 shows its requirement, and Lv.2 in its second
        // name field.
        grid.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        dialog = ShadowDialog.getLatestDialog()
        assertEquals("分享排名1次", dialog.findViewById<TextView>(R.id.tvBadgeInfo).text.toString())
        assertEquals("Lv.2", dialog.findViewById<TextView>(R.id.tvBadgeName2).text.toString())
    }

    @Test
    fun badgeScreenOpensBeforeTheStatisticsScreenEverRan() {
        // An empty saved value must still give the full grid.
        AppConfigPrefs.saveString("badge_score", "")
        val activity = Robolectric.buildActivity(BadgeActivity::class.java).setup().get()
        assertEquals(14, activity.findViewById<RecyclerView>(R.id.badgeList).adapter!!.itemCount)
    }

    /** Signs in as WeChat's code [code]; the account's uploaded journeys get [scores]. Rankings start empty. */
    private fun signIn(code: String, vararg scores: Int): Account {
        // Clearing journeys and likes leaves the ranking with only what this test adds; accounts
        // are kept.
        synchronized(store) { store.journeys.clear(); store.likes.clear() }
        // Calls the signin package's signIn by its full name, because this private function has
        // the same name.
        com.velbedex.renberio.signin.signIn(code)
        // getValue throws if signing in registered no account under this code.
        val account = synchronized(store) { store.accountsByWechatCode.getValue(code) }
        addJourneys(account, *scores)
        return account
    }

    /** Another driver who has uploaded journeys with these scores. */
    private fun driver(name: String, vararg scores: Int): Account {
        val account = synchronized(store) {
            // Two fresh ids: one for the account and one that makes its WeChat code unique.
            Account(store.newId(), "wx-" + store.newId()).apply {
                nickname = name
                avatar = this@AchievementTest.avatar
                // Registered by WeChat code, in the same map where signIn looks accounts up.
                store.accountsByWechatCode[wechatCode] = this
            }
        }
        addJourneys(account, *scores)
        return account
    }

    private fun addJourneys(account: Account, vararg scores: Int) = synchronized(store) {
        scores.forEach {
            // Each score becomes a journey whose JSON holds only that score, so 90 gives
            // {"score":90}. The track bytes are empty.
            store.journeys += Journey(store.newId(), account.platformId, "utour", account.platformId, "track.txt", ByteArray(0), """{"score":$it}""")
        }
    }

    /** The Achievement tab in a plain host activity (MainActivity adds it the same way). */
    private fun showAchievementTab(): View {
        // The fragment goes into the host's content container. commitNow creates its view at once,
        // and idle runs the main-looper work queued meanwhile.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = AchievementFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment.requireView()
    }

    /**
     * What the screen hands the WeChat SDK: the WeChat app is not here (and Robolectric's bitmaps do not
     * compress, so the SDK would refuse the thumbnail), so the screen's IWXAPI records the requests instead.
     */
    private fun weChatRequests(screen: InviteFriendsActivity): List<BaseReq> {
        // The list is returned empty and filled later, as the screen sends requests.
        val sent = mutableListOf<BaseReq>()
        val api = Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, method, args ->
            if (method.name == "sendReq") sent += args[0] as BaseReq
            // Methods returning boolean answer true, so the screen sees every call as accepted;
            // all other methods return null.
            if (method.returnType == Boolean::class.javaPrimitiveType) true else null
        }
        // Replaces the screen's private api field by name.
        ReflectionHelpers.setField(screen, "api", api)
        return sent
    }

    /** A finger dragging the list down from its top. */
    private fun pullDown(view: View) {
        // All events share one down time and are spaced 16 ms apart.
        val start = SystemClock.uptimeMillis()
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10f, 0))
        // Ten moves of 60 px each take the finger from y 10 to y 610, a 600 px drag in all.
        for (i in 1..10) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x, 10f + i * 60, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, 610f, 0))
    }

    /** One frame of [view] as the display would draw it now (Robolectric draws none, so view animations would stand still). */
    private fun drawFrame(view: View, canvas: Canvas) {
        // mAttachInfo is null for a detached view, so the view must already be attached, as the
        // tab's is.
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(view)
        // Setting the drawing time to now makes animations computed during draw use the current
        // clock.
        attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }.setLong(attachInfo, SystemClock.uptimeMillis())
        view.draw(canvas)
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Like signin's waitUntil, but the clock moves on too, so animations and Glide's posts get their time. */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        // A 15-second real-time limit. Each round advances the looper 50 ms and sleeps 20 ms so
        // background threads can run.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
