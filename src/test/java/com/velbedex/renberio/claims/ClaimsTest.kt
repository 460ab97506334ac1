/*
 * Walks the claim flows against StandInServer: filing with location, dialogs and three camera
 * steps; the area and time pickers; the claims list and detail; and submitting extra materials.
 * setUp signs in a new account with two policies on one plate. claimOnServer files a claim through
 * RenberioApi and waits for the list's copy. Activities are built from the intents the previous
 * screen started, and the home package's waitUntil, idle and settle let server calls finish.
 */
package com.velbedex.renberio.claims

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.renberio.baselib.utils.AppConfigPrefs
import com.velbedex.renberio.AppTestRunner
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.home.account
import com.velbedex.renberio.home.idle
import com.velbedex.renberio.home.signIn
import com.velbedex.renberio.home.waitUntil
import com.velbedex.renberio.module.home.ui.activity.ReportDetailActivity
import com.velbedex.renberio.module.home.ui.activity.ReportInfoActivity
import com.velbedex.renberio.module.home.ui.activity.ReportQueryActivity
import com.velbedex.renberio.module.home.ui.activity.ReportSuccessActivity
import com.velbedex.renberio.module.home.ui.fragment.ClaimDataFragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import java.io.File
import java.util.Calendar

@RunWith(AppTestRunner::class)
class ClaimsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = StandInServer.store

    @Before
    fun setUp() {
        // Granted up front, so the form's camera, call and location steps find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION)
        // nanoTime makes the WeChat code new for every test, so each test gets its own account and
        // claims.
        signIn("claims-${System.nanoTime()}")
        val end = "2099-01-01 00:00:00"
        synchronized(store) {
            // Two policies on the same plate, which the form is expected to fill in.
            account().policies += mapOf("plyNo" to "P1", "plyStatus" to "交强", "plateNo" to "浙A12345", "insuredName" to "张三", "endDate" to end)
            account().policies += mapOf("plyNo" to "P2", "plyStatus" to "商业", "plateNo" to "浙A12345", "insuredName" to "张三", "endDate" to end)
        }
        // The saved login phone, which the form copies into edPhone.
        AppConfigPrefs.saveString("mobile", "13800000000")
    }

    /**
     * single fails unless this account has exactly one claim; body is the submitted JSON.
     */
    private fun myClaim() = synchronized(store) { store.claims.single { it.owner == account().platformId }.body }

    /** What the camera writes: a JPEG. */
    private fun jpeg(file: File) = file.also {
        it.parentFile!!.mkdirs()
        it.outputStream().use { out -> Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out) }
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /** One camera step: shoot, then continue; returns what the step starts. */
    @Suppress("UNCHECKED_CAST")
    private fun shoot(intent: Intent): Intent {
        // Each step's activity class comes from the intent the previous screen started.
        val step = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        step.v<View>(R.id.tvPhotoAgain).performClick()
        // The visible preview shows that the photo was taken.
        waitUntil { step.v<View>(R.id.imagePre).visibility == View.VISIBLE }
        step.v<View>(R.id.tvPhotoContinue).performClick()
        return step.next()
    }

    /** The phone's position fix, with the address parts AMap gives it */
    private fun locate() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.27; longitude = 120.15; time = System.currentTimeMillis()
            extras = Bundle().apply { putString("province", "浙江省"); putString("city", "杭州市"); putString("district", "西湖区"); putString("street", "文三路"); putString("streetNum", "1-2号") }
        })
    }

    @Test
    fun fileClaimWithPhotosThenSuccessScreenOffersTheHotline() {
        // The controller is kept so the camera result can be delivered later with newIntent.
        val controller = Robolectric.buildActivity(ReportInfoActivity::class.java).setup()
        val form = controller.get()
        locate()
        // The location fills the address with city and district, and the policies fill the plate.
        waitUntil { form.v<EditText>(R.id.edCarNum).text.toString() == "浙A12345" && form.v<EditText>(R.id.edAddress1).text.toString() == "杭州市西湖区" }
        assertEquals("13800000000", form.v<EditText>(R.id.edPhone).text.toString())
        com.velbedex.renberio.home.settle()  // getClaimInfo's claim phone
        // Someone is hurt: the dialog calls the claim phone
        form.v<View>(R.id.rbInjuredYes).performClick()
        // The call option starts a dial intent to the claim phone fetched by settle.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llCall).performClick()
        assertEquals("tel:4001234567", form.next().dataString)
        form.v<View>(R.id.rbCrashNo).performClick()
        // Sure starts the first camera step.
        form.v<View>(R.id.btnSure).performClick()

        // Three steps in a row: each shoot returns the next step's intent, and the last returns
        // the intent back to the form.
        val back = shoot(shoot(shoot(form.next())))
        // Writes a JPEG at each path the steps handed back, before the form reads them.
        listOf("picPath1", "picPath2", "picPath3").forEach { jpeg(File(back.getStringExtra(it)!!)) }
        // Delivers the intent to the running form through onNewIntent.
        controller.newIntent(back)
        assertEquals(1, form.v<RecyclerView>(R.id.listUpload1).adapter!!.itemCount)
        form.v<View>(R.id.btnCommit).performClick()
        // peek leaves the intent in place for the success screen below.
        waitUntil { shadowOf(form).peekNextStartedActivity() != null }

        val claim = myClaim()
        val info = claim.getAsJsonObject("info")
        assertEquals("浙A12345", info.get("plate").asString)
        assertEquals(true, info.get("injured").asBoolean)
        // One picture per camera step, told apart by rel.
        assertEquals(setOf("overall", "broken", "dashboard"), claim.getAsJsonArray("pictures").map { it.asJsonObject.get("rel").asString }.toSet())
        // Injured: the server asks for a call, so the success screen offers it at once
        val success = Robolectric.buildActivity(ReportSuccessActivity::class.java, form.next()).setup().get()
        // The success screen receives the server's claim id.
        assertEquals(info.get("claimId").asString, success.intent.getStringExtra("report_id"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llCallCancel).performClick()
        assertEquals("立即转接", success.v<TextView>(R.id.btnView).text.toString())
        // the claims list shows the accident time as the form gave it
        val list = Robolectric.buildActivity(ReportQueryActivity::class.java).setup().get().v<RecyclerView>(R.id.listReport)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Compared with the form's own field text, so the check holds at any time of day.
        assertEquals(form.v<EditText>(R.id.edTime).text.toString(), list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTime).text.toString())
    }

    @Test
    fun areaPickerGoesProvinceCityDistrict() {
        val form = Robolectric.buildActivity(ReportInfoActivity::class.java).setup().get()
        locate()
        // The picker opens after the located address is filled in, so the picked one must replace
        // it.
        waitUntil { form.v<EditText>(R.id.edAddress1).text.toString() == "杭州市西湖区" }
        form.v<View>(R.id.vAreaSelect).performClick()
        for (name in listOf("广东省", "深圳市", "福田区")) {
            // Each click moves the picker to the next tier; first fails if the name is missing.
            areaRows().first { it.findViewById<TextView>(R.id.tvItem).text == name }.performClick()
        }
        // The picked parts are joined with spaces, unlike the located address.
        assertEquals("广东省 深圳市 福田区", form.v<EditText>(R.id.edAddress1).text.toString())
    }

    @Test
    fun timePickerKeepsTheDayPickedBeforeTheMonth() {
        val form = Robolectric.buildActivity(ReportInfoActivity::class.java).setup().get()
        form.v<View>(R.id.vTimeSelect).performClick()
        // The picker is the most recent popup window.
        val picker = shadowOf(app).latestPopupWindow.contentView
        // The 1st (on the 1st, the 31st), then January (in January, December): both months have 31 days
        val today = Calendar.getInstance()
        val onTheFirst = today[Calendar.DAY_OF_MONTH] == 1
        // Down to the 1st, or up to the 31st when today is the 1st, so the picked day always
        // differs from today.
        drag(picker.findViewById(R.id.wheelDay), if (onTheFirst) -4000f else 4000f)
        drag(picker.findViewById(R.id.wheelMonth), if (today[Calendar.MONTH] == 0) -4000f else 4000f)
        picker.findViewById<View>(R.id.tvSave).performClick()
        // The two characters after 月 are the day.
        assertEquals(if (onTheFirst) "31" else "01", form.v<EditText>(R.id.edTime).text.toString().substringAfter("月").take(2))
    }

    /** A finger drawn [dy] pixels down a wheel (up when negative). */
    private fun drag(wheel: View, dy: Float) {
        // Every event has time 0 and x 10; only y changes.
        fun touch(action: Int, y: Float) = wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        // Starting at 5000 leaves room to move 4000 in either direction without going negative.
        touch(MotionEvent.ACTION_DOWN, 5000f)
        touch(MotionEvent.ACTION_MOVE, 5000f + dy)
        touch(MotionEvent.ACTION_UP, 5000f + dy)
    }

    /** The rows of the open area picker's tier. */
    private fun areaRows(): List<View> {
        val list = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.listArea)
        // tall enough to lay out every row of the longest tier (the provinces)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 8000)
        // Only laid-out children exist, so rows beyond 8000 px would be missing.
        return (0 until list.childCount).map(list::getChildAt)
    }

    @Test
    fun areaPickerOffersNoRegionWithoutDistricts() {
        val form = Robolectric.buildActivity(ReportInfoActivity::class.java).setup().get()
        form.v<View>(R.id.vAreaSelect).performClick()
        val provinces = areaRows().map { it.findViewById<TextView>(R.id.tvItem).text.toString() }
        // Of the names checked, only 广东省 is listed; any entry ending in 特别行政区 would fail the
        // assertion.
        assertEquals(listOf("广东省"), provinces.filter { it == "广东省" || it.endsWith("特别行政区") })
    }

    /** Files a claim through the app's own calls, with one picture per group; returns it as the list gives it. */
    private fun claimOnServer(): ClaimsBody {
        var body: ClaimsBody? = null
        // The timestamped name keeps each upload's file separate.
        val pic = jpeg(File(app.filesDir, "${System.currentTimeMillis()}.jpg"))
        // The picture is uploaded first, and its returned href is reused for all three pictures of
        // the claim.
        RenberioApi.uploadImage(pic.name, com.renberio.baselib.utils.crop.ImageEncoder.encodeImageToBase64(pic.path)) { href ->
            val info = Gson().fromJson("""{"isFirstLocation":true,"claimLocation":{"coordinate":{"latitude":30.0,"longitude":120.0},"description":"浙江省-杭州市-西湖区-文三路-不详","provinceCode":"","cityCode":"","districtCode":""},
                "eventLocation":{"coordinate":{"latitude":30.0,"longitude":120.0},"description":"浙江省-杭州市-西湖区-文三路-不详","provinceCode":"","cityCode":"","districtCode":""},
                "eventTime":"2026-01-02T03:04:05Z","injured":false,"crash":true,"damage":false,"phone":"13800000000","insuredName":"张三","plate":"浙A12345"}""",
                com.velbedex.renberio.entity.body.Info::class.java)
            val pictures = listOf("overall", "broken", "dashboard").map { com.velbedex.renberio.entity.body.Picture(href!!, "", it, "") }
            // Submit, then list: body is set from the list's single claim, and the caller waits
            // for that.
            RenberioApi.submitClaim(ClaimsBody("", info, pictures)) { _, _ -> RenberioApi.getClaims { body = it!!.single() } }
        }
        waitUntil { body != null }
        return body!!
    }

    @Test
    fun claimsListOpensDetailWithClaimAndDownloadedPictures() {
        val claim = claimOnServer()
        val query = Robolectric.buildActivity(ReportQueryActivity::class.java).setup().get()
        val list = query.v<RecyclerView>(R.id.listReport)
        waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        // Filed for 03:04 UTC, listed in Beijing time
        assertEquals("2026年01月02日 11:04", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvTime).text.toString())
        // The row opens the detail screen; its intent is read back through next.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(ReportDetailActivity::class.java, query.next()).setup().get()
        assertEquals("已受理", detail.v<TextView>(R.id.tvProgress).text.toString())
        // The claim number appears only after the page loads, and findViewById may return null
        // until then, so the test waits.
        waitUntil { detail.findViewById<TextView>(R.id.tvReportNum)?.text?.toString() == claim.info.claimId }
        val overall = detail.v<RecyclerView>(R.id.listPanoramicView)
        // The panoramic list gets its one group picture.
        waitUntil { overall.adapter!!.itemCount == 1 }
    }

    /** The claim's extra-materials page (ClaimDataFragment) with [cards] picked as bank card pictures. */
    private fun materialsPage(claim: ClaimsBody, vararg cards: File): Pair<ActivityController<ReportDetailActivity>, View> {
        // The detail screen receives the claim as JSON under data_json, without going through the
        // list.
        val controller = Robolectric.buildActivity(ReportDetailActivity::class.java, Intent().putExtra("data_json", Gson().toJson(claim))).setup()
        val detail = controller.get()
        // Page 1 of the pager holds ClaimDataFragment, so the test waits for its view.
        detail.v<ViewPager2>(R.id.viewPager2).currentItem = 1
        waitUntil { detail.supportFragmentManager.fragments.any { it is ClaimDataFragment && it.view != null } }
        val page = detail.supportFragmentManager.fragments.first { it is ClaimDataFragment }.requireView()
        // The card tile opens the picture selector, and its result is delivered as if pictures
        // were chosen.
        page.findViewById<View>(R.id.cvCard).performClick()
        val picked = ArrayList(cards.map { LocalMedia().apply { realPath = it.path } })
        // PictureSelector.putIntentResult packs the LocalMedia list the way the selector returns
        // it.
        shadowOf(detail).receiveResult(detail.next(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked))
        idle()
        return controller to page
    }

    private fun rels() = myClaim().getAsJsonArray("pictures").map { it.asJsonObject.get("rel").asString }

    @Test
    fun extraMaterialsAreUploadedAndSubmitted() {
        val (controller, page) = materialsPage(claimOnServer(), jpeg(File(app.filesDir, "card.jpg")))
        page.findViewById<View>(R.id.btnCommit).performClick()
        waitUntil { controller.get().isFinishing }
        // The new card picture is appended after the three pictures from filing.
        assertEquals(listOf("overall", "broken", "dashboard", "bankcard"), rels())
    }

    @Test
    fun afterAFailedUploadTheNextSubmitSendsEachPictureOnce() {
        // The claim as the list gives it after an earlier submission: with a bank card picture
        val claim = claimOnServer().let { it.copy(pictures = it.pictures + it.pictures[0].copy(rel = "bankcard")) }
        // The picture added now is still empty (not yet written), so the server refuses its upload
        val later = File(app.filesDir, "later.jpg").apply { writeBytes(ByteArray(0)) }
        // The first commit fails on the empty file; the picture is then written and committed
        // again.
        val (controller, page) = materialsPage(claim, later)
        page.findViewById<View>(R.id.btnCommit).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "操作失败" }
        jpeg(later)
        page.findViewById<View>(R.id.btnCommit).performClick()
        waitUntil { controller.get().isFinishing }
        // One bankcard entry from the earlier submission plus exactly one for the new picture, so
        // the failed attempt left no extra entry.
        assertEquals(listOf("overall", "broken", "dashboard", "bankcard", "bankcard"), rels())
    }

    @Test
    fun materialsSubmittedJustBeforeLeavingStillArrive() {
        val (controller, page) = materialsPage(claimOnServer(), jpeg(File(app.filesDir, "card.jpg")))
        page.findViewById<View>(R.id.btnCommit).performClick()
        // The activity is torn down right after the tap, and the upload and submit still complete.
        controller.pause().stop().destroy()
        waitUntil { ShadowToast.getTextOfLatestToast() == "提交成功" }
        assertEquals(listOf("overall", "broken", "dashboard", "bankcard"), rels())
    }
}
