/*
 * Collects an accident report and submits it as a claim. initView locates the device and fills the
 * address fields and both the claim and event locations, while initData loads the policies and the
 * claim phone; the form is checked on confirm and leads to the photo page, and picture paths come
 * back through onNewIntent and onActivityResult into two lists and one dashboard path. On commit
 * every picture is uploaded, a shared counter tracks the finished uploads, and the last success
 * triggers uploadClaim, which geocodes an edited address before commitInfo builds the body and
 * opens the success page.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LocationHelper
import com.velbedex.renberio.entity.body.ClaimLocation
import com.velbedex.renberio.entity.body.ClaimsBody
import com.velbedex.renberio.entity.body.Coordinate
import com.velbedex.renberio.entity.body.EventLocation
import com.velbedex.renberio.entity.body.Info
import com.velbedex.renberio.entity.body.Picture
import com.velbedex.renberio.module.home.adapter.ReportPicAdapter
import com.velbedex.renberio.module.home.dialog.CallDialog
import com.velbedex.renberio.weight.time.AreaSelector
import com.velbedex.renberio.weight.time.DateTimePicker
import com.google.gson.Gson
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.ext.getTrimmedText
import com.renberio.baselib.ext.isEmptyAndToast
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.DateUtils2
import com.renberio.baselib.utils.ToastUtils2
import com.renberio.baselib.utils.crop.ImageEncoder
import kotlinx.android.synthetic.main.home_activity_report_info.*
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions
import java.io.File

/**
 * The annotation makes the permissions dispatcher generate callWithPermissionCheck,
 * toPhotoWithPermissionCheck and the two-argument onRequestPermissionsResult used below, which run
 * call() or toPhoto() once the permission is granted.
 */
@RuntimePermissions
class ReportInfoActivity : BaseActivity() {

    /** Set when a policy has expired */
    private var policyExpired = false

    /** Set when a picture upload fails */
    private var uploadFailed = false

    /** Upload count */
    @Volatile
    private var uploadCount = 0

    /** Pic path list 1 */
    private val picPathList1 = ArrayList<String>()

    /** Pic path list 2 */
    private val picPathList2 = ArrayList<String>()

    /** Dashboard pic path */
    private var dashboardPicPath = ""

    /** Claim phone */
    private var claimPhone: String = ""

    /** Adapter 1 */
    private lateinit var mAdapterPic1: ReportPicAdapter

    /** Adapter 2 */
    private lateinit var mAdapterPic2: ReportPicAdapter

    /** Claim location */
    private lateinit var claimLocation: ClaimLocation

    /** At the accident scene: sent as the claim's isFirstLocation */
    private var isFirstLocation = true

    /** Event location */
    private lateinit var eventLocation: EventLocation

    /** Index of the picture being replaced in list 1 */
    private var selected1 = -1

    /** Index of the picture being replaced in list 2 */
    private var selected2 = -1

    /** Pictures */
    private val pictures = ArrayList<Picture>()

    /** Last address */
    private var lastAddress = ""

    /** Get layout id */
    override fun getLayoutId() = R.layout.home_activity_report_info

    /** Use state view */
    override fun useStateView() = true

    /** Init views */
    override fun initView() {
        // The loading state stays until getClaimInfo answers in initData, whose callback calls
        // showContent whether or not it got data.
        showLoading()
        initRecyclerViews()

        //默认为当前时间
        edTime.setText(DateUtils2.formatDate(System.currentTimeMillis(), "yyyy年MM月dd日 HH:mm"))

        //默认的手机号码
        edPhone.setText(AppConfigPrefs.getString("mobile"))

        //定位事故发生地址
        LocationHelper.locate(this) {
            // A null location result only shows a toast and sets none of the fields or locations.
            it?.let { aMap ->
                edAddress1.setText(aMap.city + aMap.district)
                edAddress2.setText(aMap.street + aMap.streetNum)
                // lastAddress remembers the located street text; uploadClaim geocodes again only
                // when edAddress2 differs from it.
                lastAddress = edAddress2.getTrimmedText()

                // The description joins province, city, district, street plus number and the 不详
                // marker with hyphens; hyphens inside the street number become underscores so they
                // cannot be read as separators.
                val eventDescription = "${aMap.province}-${aMap.city}-${aMap.district}-${aMap.street + aMap.streetNum.replace("-", "_")}-${notDetail}"
                // Both locations start from the same coordinates and description; only
                // eventLocation is changed later, by the area selector or by commitInfo.
                claimLocation = ClaimLocation(Coordinate(aMap.latitude, aMap.longitude), eventDescription, aMap.province, aMap.city, aMap.district)
                eventLocation = EventLocation(Coordinate(aMap.latitude, aMap.longitude), eventDescription, aMap.province, aMap.city, aMap.district)
            } ?: ToastUtils2.showToast(this, "定位失败，请重试！")
        }
    }

    /** Not detail */
    private val notDetail = "不详"

    /** Init data */
    override fun initData() {
        //查询车辆信息和保单信息
        RenberioApi.getPolicies { success, dataList ->
            if (success && dataList.isNotEmpty()) {
                // The plate number comes from the first policy, and the field is disabled so it
                // cannot be edited.
                edCarNum.run {
                    isEnabled = false
                    setText(dataList[0].plateNo)
                }
                edName.setText(dataList[0].insuredName)

                //判断保单是否过期
                fun parseAndCalc(endDate: String): Int {
                    val date = DateUtils2.parseDate(endDate)
                    val diff = date - System.currentTimeMillis()
                    if (diff < 0) return -1
                    // Whole days left plus one: 36 hours ahead gives 1 + 1 = 2, while any end date
                    // already past gives -1.
                    return (diff / 1000 / 60 / 60 / 24 + 1).toInt()
                }

                // Each policy type is looked up by its plyStatus text, and only the part of
                // endDate before the first space is parsed.
                val basicData = dataList.first { it.plyStatus == "交强" }
                val commercialData = dataList.first { it.plyStatus == "商业" }
                val commercial = commercialData.endDate.split(" ")[0]
                val basic = basicData.endDate.split(" ")[0]

                val ce = parseAndCalc(commercial)
                val be = parseAndCalc(basic)
                // Either policy past its end date marks the report as expired, which later forces
                // the call flag passed to ReportSuccessActivity.
                if (ce < 0 || be < 0) {
                    policyExpired = true
                }
            }
        }

        //查询报案号码
        RenberioApi.getClaimInfo {
            it?.let {
                claimPhone = it.claimPhone
            }

            showContent()
        }
    }

    /** Set listeners */
    override fun afterInit() {
        rgCrash.setOnCheckedChangeListener { _, _ -> }

        //选择人员伤亡的时候弹出拨打电话框
        rgInjured.setOnCheckedChangeListener { radioGroup, checkedId ->
            if (checkedId == R.id.rbInjuredYes) {
                // Choosing the injured option asks for CALL_PHONE and then opens the dialog for
                // claimPhone.
                callWithPermissionCheck()
            }
        }

        //点击确定
        btnSure.setOnClickListener {
            validateInput()
        }

        //点击提交
        btnCommit.setOnClickListener {
            uploadAll()
        }

        //点击选择时间
        vTimeSelect.clickWithTrigger(block = TimeSelectListener(this))

        //点击选择地区
        vAreaSelect.clickWithTrigger(block = AreaSelectListener(this))

        //点击拍照
        layoutPhoto.setOnClickListener {
            toPhotoWithPermissionCheck()
        }

        //添加图片
        bgViewAdd.setOnClickListener {
            // Request codes 18 and 19 append a new picture to the first or second list in
            // onActivityResult.
            startPhotoAdd1(18)
        }

        bgViewAdd2.setOnClickListener {
            startPhotoAdd2(19)
        }

        //替换图片回调
        mAdapterPic1.setOnDeleteClickListener {
            // The adapter reports the tapped index; codes 34 and 51 then replace the picture at
            // that index instead of adding one.
            selected1 = it
            startPhotoAdd1(34)
        }

        mAdapterPic2.setOnDeleteClickListener {
            selected2 = it
            startPhotoAdd2(51)
        }

        //点击重拍
        tvRemake.setOnClickListener {
            val intent = Intent(this, ReportPhotoAddActivity3::class.java)
            // Code 52 replaces the dashboard picture.
            startActivityForResult(intent, 52)
        }
    }

    /** Show the call dialog */
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun call() {
        // Reached through callWithPermissionCheck once CALL_PHONE is granted.
        CallDialog(this, claimPhone).show()
    }

    /** Open the photo page */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun toPhoto() {
        // Request code 17 has no branch in onActivityResult, so a result for it adds no picture
        // there.
        startActivityForResult(Intent(this, ReportPhotoActivity1::class.java), 17)
    }

    /** 点击确定校验信息 */
    private fun validateInput() {
        if (edCarNum.isEmptyAndToast("请输入车牌号码")) return
        if (edPhone.isEmptyAndToast("请输入报案电话")) return
        if (edAddress2.isEmptyAndToast("请输入事故发生详细地址")) return
        if (edTime.isEmptyAndToast("请选择事故发生时间")) return
        if (!rbInjuredYes.isChecked && !rbInjuredNo.isChecked) {
            ToastUtils2.showToast(this, "请选择是否有人受伤")
            return
        }
        if (!rbCrashYes.isChecked && !rbCrashNo.isChecked) {
            ToastUtils2.showToast(this, "请选择是否有撞车")
            return
        }

        // The checks stop at the first empty field or unanswered question with a toast; only a
        // complete form goes on to the photo page.
        toPhotoWithPermissionCheck()
    }

    /** 上传所有图片 */
    private fun uploadAll() {
        showLoadingDialog()

        // A count already equal to both lists plus the one dashboard picture
        // means every picture went up and only the claim failed, so a retry resubmits the claim
        // without uploading again.
        if (uploadCount == picPathList1.size + picPathList2.size + 1) {
            uploadClaim()
        } else {
            // All uploads are started at once without waiting; the counter in uploadPic, not this
            // loop, decides when uploadClaim runs.
            picPathList1.forEach {
                uploadPic(it, "overall")
            }
            picPathList2.forEach {
                uploadPic(it, "broken")
            }
            uploadPic(dashboardPicPath, "dashboard")
        }
    }

    /** 上传单张图片 */
    private fun uploadPic(path: String, category: String) {
        // The image is sent as Base64 text under the file name, and the file's modification time
        // becomes the picture's time.
        val bs64 = ImageEncoder.encodeImageToBase64(path)
        val f = File(path)
        RenberioApi.uploadImage(f.name, bs64.toString()) {
            if (it == null) {
                // A failure zeroes the counter, so the next commit uploads everything again
                // instead of only resubmitting the claim.
                uploadFailed = true
                uploadCount = 0
                ToastUtils2.showToast(BaseApplication.getInstance(), "操作失败")
                dismissLoadingDialog()
                return@uploadImage
            }

            // Counts successful uploads; with 2 overall, 3 broken and the one dashboard picture,
            // uploadClaim runs on the sixth success.
            uploadCount++
            val pic = Picture(it, "", category, DateUtils2.formatDate(f.lastModified(), "yyyy-MM-dd HH:mm:ss"))
            pictures.add(pic)

            //如果全部图片都上传完毕,提交信息
            if (uploadCount == picPathList1.size + picPathList2.size + 1) {
                uploadClaim()
            }
        }
    }

    /** 提交报案信息 */
    private fun uploadClaim() {
        //事故位置发生改变，请求坐标信息
        if (lastAddress != edAddress2.getTrimmedText()) {
            // The edited street is geocoded within the area text cut down to its city, and
            // commitInfo receives the resulting point.
            LocationHelper.geocodeAddress(this, edAddress2.getTrimmedText(), edAddress1.getTrimmedText().trimToCity()) {
                commitInfo(it)
            }
        } else {
            commitInfo()
        }
    }

    /** Commit claim info */
    private fun commitInfo(point: LatLonPoint? = null) {
        // Without a point, eventLocation keeps its located or area-selected data; with one, its
        // coordinate and description are rebuilt from the edited street.
        point?.let {
            eventLocation.coordinate = Coordinate(it.latitude, it.longitude)
            eventLocation.description = "${eventLocation.provinceCode}-${eventLocation.cityCode}-${eventLocation.districtCode}-${edAddress2.getTrimmedText().replace("-", "_")}-${notDetail}"
        }

        // Runs after eventLocation is updated above, since the distance test compares it with
        // claimLocation.
        checkTimeAndDistance()
        // Turns the displayed local time into the submit format, in UTC as its 'Z' says.
        val commAccidentTime = DateUtils2.formatDate(
            DateUtils2.parseDate(edTime.getTrimmedText(), "yyyy年MM月dd日 HH:mm"),
            "yyyy-MM-dd'T'HH:mm:ss'Z'", "GMT"
        )
        // isFirstLocation here is the value checkTimeAndDistance has just set.
        val info = Info(
            isFirstLocation, claimLocation, eventLocation, commAccidentTime,
            rbInjuredYes.isChecked, rbCrashYes.isChecked, rbBadeYes.isChecked,
            edPhone.getTrimmedText(), edName.getTrimmedText(), edCarNum.getTrimmedText()
        )
        // pictures holds the entries that uploadPic added for each successful upload.
        val body = ClaimsBody("", info, pictures)
        RenberioApi.submitClaim(body) { id, shouldCall ->
            dismissLoadingDialog()

            // On failure the counter keeps its full value, so pressing commit again resubmits the
            // claim without uploading again.
            if (id == null) {
                ToastUtils2.showToast(this, "操作失败")
            } else {
                info.claimId = id
                uploadCount = 0
                val aTime = System.currentTimeMillis() - DateUtils2.parseDate(edTime.getTrimmedText(), "yyyy年MM月dd日 HH:mm")
                // 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an Int. The flag is
                // set when a policy has expired, when the accident is 72 hours old or more, or
                // when the server asks for a call.
                ReportSuccessActivity.start(this, id, claimPhone, Gson().toJson(body), policyExpired || aTime >= 72 * 60 * 60 * 1000 || shouldCall, shouldCall)
                finish()
            }
        }
    }

    /** Check time and distance */
    private fun checkTimeAndDistance() {
        val aTime = System.currentTimeMillis() - DateUtils2.parseDate(edTime.getTrimmedText(), "yyyy年MM月dd日 HH:mm")
        isFirstLocation = aTime <= 24 * 60 * 60 * 1000

        val claimPoint = LatLng(claimLocation.coordinate.latitude, claimLocation.coordinate.longitude)
        val eventPoint = LatLng(eventLocation.coordinate.latitude, eventLocation.coordinate.longitude)
        // calculateLineDistance gives metres, and the kept value of isFirstLocation is true when
        // the claim and event points are at most 3,000 m apart: 2,500 m gives true, 3,200 m gives
        // false.
        val distance = AMapUtils.calculateLineDistance(claimPoint, eventPoint)
        isFirstLocation = distance <= 3 * 1000
    }

    /** 以市为界 */
    private fun String.trimToCity(): String {
        return try {
            this.split("市").run {
                // Keeps the text up to and including the first 市, so X市Y区 becomes X市; text without
                // 市 is returned unchanged.
                if (size >= 2) "${get(0)}市" else this@trimToCity
            }
        } catch (e: Exception) {
            this@trimToCity
        }
    }

    /** 显示照片编辑页面2 */
    private fun startPhotoAdd2(requestCode: Int) {
        val intent = Intent(this, ReportPhotoAddActivity2::class.java)
        startActivityForResult(intent, requestCode)
    }

    /** 显示照片编辑页面1 */
    private fun startPhotoAdd1(requestCode: Int) {
        val intent = Intent(this, ReportPhotoAddActivity1::class.java)
        startActivityForResult(intent, requestCode)
    }

    /** 显示上传照片*/
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val file1 = intent.getStringExtra("picPath1")
        val file2 = intent.getStringExtra("picPath2")
        val file3 = intent.getStringExtra("picPath3")

        // All three picture paths must be non-empty to show the upload view; otherwise the photo
        // page is shown.
        if (!file1.isNullOrEmpty() && !file2.isNullOrEmpty() && !file3.isNullOrEmpty()) {
            showUploadedPhotos(file1, file2, file3)
        } else {
            showPhotoPage()
        }
    }

    /** Show photo page */
    private fun showPhotoPage() {
        // Hides the info form and shows only the take-photo area, with commit hidden.
        layoutInfo.setShow(false)
        vTriangleInfo.setShow(false)
        btnSure.setShow(false)

        vTrianglePic.setShow(true)
        btnCommit.setShow(false)
        layoutUpload1.setShow(false)
        layoutUpload2.setShow(false)
        layoutUpload3.setShow(false)
        layoutPhoto.setShow(true)
    }

    /** Show uploaded photos */
    private fun showUploadedPhotos(file1: String, file2: String, file3: String) {
        layoutInfo.setShow(false)
        vTriangleInfo.setShow(false)
        btnSure.setShow(false)

        vTrianglePic.setShow(true)
        btnCommit.setShow(true)
        layoutUpload1.setShow(true)
        layoutUpload2.setShow(true)
        layoutUpload3.setShow(true)

        // The first two paths are appended to their lists so the adapters show them, while the
        // third becomes the single dashboard picture.
        addPhotoPath1(file1)
        addPhotoPath2(file2)

        dashboardPicPath = file3
        listUpload3.setImageBitmap(BitmapFactory.decodeFile(file3))
    }

    /** Init recycler views */
    private fun initRecyclerViews() {
        listUpload1.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Each adapter is built over its path list, and the add and replace steps call
        // notifyDataSetChanged after changing that list.
        mAdapterPic1 = ReportPicAdapter(this, picPathList1)
        listUpload1.adapter = mAdapterPic1

        listUpload2.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapterPic2 = ReportPicAdapter(this, picPathList2)
        listUpload2.adapter = mAdapterPic2
    }

    /** 添加照片 */
    private fun addPhotoPath1(picPath: String) {
        picPathList1.add(picPath)
        mAdapterPic1.notifyDataSetChanged()
    }

    /** 添加照片 */
    private fun addPhotoPath2(picPath: String) {
        picPathList2.add(picPath)
        mAdapterPic2.notifyDataSetChanged()
    }

    /** Forward permission results to the generated dispatcher */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the grant result to the generated dispatcher so a pending call() or toPhoto() can
        // run.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /** Handle activity result  */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringExtra("picPath") ?: ""
        // A result without a non-empty picPath extra changes nothing.
        if (path.isEmpty()) return

        when (requestCode) {
            18 -> addPhotoPath1(path)
            19 -> addPhotoPath2(path)
            34 -> {
                picPathList1[selected1] = path
                mAdapterPic1.notifyDataSetChanged()
            }
            51 -> {
                picPathList2[selected2] = path
                mAdapterPic2.notifyDataSetChanged()
            }
            52 -> {
                dashboardPicPath = path
                listUpload3.setImageBitmap(BitmapFactory.decodeFile(path))
            }
        }
    }

    /** 选择事故时间 */
    class TimeSelectListener(private val activity: ReportInfoActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            // The picked text replaces edTime, which commitInfo and checkTimeAndDistance parse
            // with the yyyy年MM月dd日 HH:mm pattern.
            DateTimePicker().show(activity, activity.rootView) { activity.edTime.setText(it) }
        }
    }

    /** 选择事故地区 */
    class AreaSelectListener(private val activity: ReportInfoActivity) : (View) -> Unit {
        override fun invoke(view: View) {
            AreaSelector().show(activity, activity.rootView) { adCode ->
                activity.eventLocation.provinceCode = adCode.provinceCode
                activity.eventLocation.cityCode = adCode.cityCode
                activity.eventLocation.districtCode = adCode.districtCode
                activity.edAddress1.setText(adCode.address)
            }
        }
    }

    companion object
}
