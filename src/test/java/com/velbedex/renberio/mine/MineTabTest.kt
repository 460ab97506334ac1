/*
 * Exercises MainActivity's Mine tab against StandInServer: its header and car card, the three-step
 * car picker, and the entries that open other screens. openMineTab builds the activity, switches
 * to the Mine tab and drains what was started. mine looks views up inside the Mine fragment only,
 * clickRow waits for a row's view holder before tapping it, and next pops the next started
 * activity and checks its class. Tests change the server's account under the store's lock, then
 * wait on the main looper for replies that arrive on other threads.
 */
package com.velbedex.renberio.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.CarModelDetailActivity
import com.velbedex.renberio.module.mine.ui.activity.CarModelSelectActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.velbedex.renberio.module.mine.ui.activity.IntegralShopActivity
import com.velbedex.renberio.module.mine.ui.activity.MsgCenterActivity
import com.velbedex.renberio.module.mine.ui.activity.QuestionActivity
import com.velbedex.renberio.module.mine.ui.activity.SettingActivity
import com.velbedex.renberio.module.mine.ui.activity.SuggestActivity
import com.velbedex.renberio.module.mine.ui.activity.UserProtocolActivity
import com.velbedex.renberio.module.mine.ui.activity.WarrantyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(AppTestRunner::class)
class MineTabTest {

    private fun openMineTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tabMine).performClick()
        // count() pulls every queued intent out of the shadow, so the next next() call sees only
        // what the test's own taps start.
        generateSequence { shadowOf(main).nextStartedActivity }.count()  // whatever the permission walk opened
        return main
    }

    // The tabs' layouts share some ids (tvUserName, imgAvatar), so look inside the Mine tab's own view
    private fun MainActivity.mine(id: Int): View =
        supportFragmentManager.findFragmentByTag(MainActivity.TAB_MINE)!!.requireView().findViewById(id)

    private fun MainActivity.text(id: Int) = (mine(id) as TextView).text.toString()

    private fun RecyclerView.clickRow(position: Int) {
        // Rows are bound only after layout, so the holder can still be null after the adapter has
        // its items.
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * reified lets the expected screen be named as a type argument; the intent is returned so a
     * test can build that screen from it.
     */
    private inline fun <reified T : Activity> Activity.next(): Intent {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return intent
    }

    @Test
    fun headerAndCarCardComeFromSavedValuesThenTheServer() {
        val account = signIn("mine-header")
        // The server's nickname and vehicle are set before the screen exists, so they can only
        // reach it through the requests it makes when it starts.
        synchronized(StandInServer.store) {
            account.nickname = "服务器昵称"
            account.vehicleHref = "https://api.carservice.example/vehicle-service/brands/b02/series/s021/models/m0211"
        }
        // A different saved nickname lets the two phases be told apart: first the saved value,
        // then the server's.
        AppConfigPrefs.saveString("nickname", "本地昵称")
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        // Read before any waitUntil has idled the main looper for a reply, so only the saved value
        // can be showing.
        assertEquals("本地昵称", main.text(R.id.tvUserName))

        waitUntil("server nickname") { main.text(R.id.tvUserName) == "服务器昵称" }
        waitUntil("car card") { main.mine(R.id.llCarLayout).visibility == View.VISIBLE }
        assertEquals("比亚迪  汉", main.text(R.id.tvCarBrand))
        assertEquals("2022款 EV", main.text(R.id.tvCarModel))
        assertEquals("创世版", main.text(R.id.tvCarmodelVersion))
        assertEquals(View.GONE, main.mine(R.id.clNoCar).visibility)
        // The card's brand text is also saved in prefs under card_brand.
        assertEquals("比亚迪  汉", AppConfigPrefs.getString("card_brand"))
    }

    @Test
    fun carPickerSetsTheProfileVehicleAndTheCard() {
        val account = signIn("mine-picker")
        val main = openMineTab()
        // A new account has no vehicle, so the empty-car layout is shown.
        assertEquals(View.VISIBLE, main.mine(R.id.clNoCar).visibility)

        main.mine(R.id.llAddCar).performClick()
        val pickIntent = main.next<CarSelectListActivity>()
        val brands = Robolectric.buildActivity(CarSelectListActivity::class.java, pickIntent).setup().get()
        val brandList = brands.findViewById<RecyclerView>(R.id.carList)
        // The wait ends when all six brands from the server are listed.
        waitUntil("brands") { brandList.adapter!!.itemCount == 6 }
        brandList.clickRow(3)  // 大众 (brands come in initial order: A, B, B, D, F, T)
        val seriesIntent = brands.next<CarModelSelectActivity>()
        // Row 3 maps to brand id b04, which is passed on as the brandId extra.
        assertEquals("b04", seriesIntent.getStringExtra("brandId"))

        val series = Robolectric.buildActivity(CarModelSelectActivity::class.java, seriesIntent).setup().get()
        val seriesList = series.findViewById<RecyclerView>(R.id.carModelList)
        // The brand has two series; row 0 is taken.
        waitUntil("series") { seriesList.adapter!!.itemCount == 2 }
        seriesList.clickRow(0)
        val modelsIntent = series.next<CarModelDetailActivity>()

        val models = Robolectric.buildActivity(CarModelDetailActivity::class.java, modelsIntent).setup().get()
        val modelList = models.findViewById<RecyclerView>(R.id.carModelList)
        waitUntil("models") { modelList.adapter!!.itemCount == 1 }
        // itemCount can reach 1 before the row is laid out, so this second wait is needed before
        // its text is read.
        waitUntil("model row text") { modelList.findViewHolderForAdapterPosition(0) != null }
        assertEquals("2021款 330TSI 精英版", modelList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvCarInfo).text)
        modelList.clickRow(0)
        // Choosing a model saves it on the server and then finishes the screen; vehicleHref must
        // end in the ids b04, s041 and m0411.
        waitUntil("vehicle saved") { models.isFinishing }
        assertEquals("https://api.carservice.example/vehicle-service/brands/b04/series/s041/models/m0411",
            synchronized(StandInServer.store) { account.vehicleHref })

        // Each screen hands the three ids back to the one that opened it
        shadowOf(series).receiveResult(modelsIntent, 0, shadowOf(models).resultIntent)
        assertTrue(series.isFinishing)
        shadowOf(brands).receiveResult(seriesIntent, 0, shadowOf(series).resultIntent)
        assertTrue(brands.isFinishing)
        // The main screen gets the brands screen's result and fills the card from it.
        shadowOf(main).receiveResult(pickIntent, 0, shadowOf(brands).resultIntent)

        waitUntil("car card") { main.mine(R.id.llCarLayout).visibility == View.VISIBLE }
        assertEquals("大众  帕萨特", main.text(R.id.tvCarBrand))
        assertEquals("2021款 330TSI", main.text(R.id.tvCarModel))
    }

    @Test
    fun entriesOpenTheirScreens() {
        val account = signIn("mine-entries")
        val main = openMineTab()

        main.mine(R.id.clIntegralShop).performClick()
        // The shop link comes from a server reply, so the start is awaited rather than read right
        // away.
        waitUntil("shop link") { shadowOf(main).peekNextStartedActivity() != null }
        val shop = main.next<IntegralShopActivity>()
        // Only a path fragment is checked; the rest of the link comes from the server.
        assertTrue(shop.getStringExtra("shopUrl")!!.contains("duiba-service/autologin/"))
        assertNotNull(Robolectric.buildActivity(IntegralShopActivity::class.java, shop).setup().get().findViewById(R.id.webView))

        // No linked policy: the link screen; with one: the policy list
        main.mine(R.id.clQuery).performClick()
        waitUntil("policy check") { shadowOf(main).peekNextStartedActivity() != null }
        val link = main.next<AssociatedPolicyActivity>()
        assertNotNull(Robolectric.buildActivity(AssociatedPolicyActivity::class.java, link).setup().get().findViewById(R.id.btnWarrantyNext))
        // Adding a policy to the account changes what the next tap opens.
        synchronized(StandInServer.store) { account.policies += mapOf("plyNo" to "PDAA2022", "plyStatus" to "交强") }
        Thread.sleep(2100)  // clQuery ignores taps within 2 s of the last one
        main.mine(R.id.clQuery).performClick()
        waitUntil("policy check") { shadowOf(main).peekNextStartedActivity() != null }
        main.next<WarrantyActivity>()

        // These entries start their screens directly on tap, so each intent is read without
        // waiting; every screen must have a back button.
        val screens = listOf(
            R.id.clMsgCenter to MsgCenterActivity::class.java, R.id.clProblem to QuestionActivity::class.java,
            R.id.clSuggest to SuggestActivity::class.java, R.id.clProtocol to UserProtocolActivity::class.java,
            R.id.clSetting to SettingActivity::class.java,
        )
        for ((entry, screen) in screens) {
            main.mine(entry).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            val opened = Robolectric.buildActivity(screen, intent).setup().get()
            assertNotNull(screen.simpleName, opened.findViewById(R.id.imgBack))
        }
    }
}
