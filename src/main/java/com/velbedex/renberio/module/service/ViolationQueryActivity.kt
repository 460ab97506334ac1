/*
 * Shows a vehicle's traffic-violation summary and list, and keeps the last good server reply and
 * the car card in AppConfigPrefs so both appear at once on the next launch. initData first
 * restores the cached reply and the car card, then refreshes the car model, then calls
 * checkWarranty. checkWarranty asks RenberioApi whether the account has a policy, and only then
 * does queryViolations fetch, cache and bind fresh data through bindViolationData. The showLoading
 * flag set by restoreCache gates both the showing and the hiding of the loading dialog, and
 * hasWarranty decides which empty-state views are visible. When auto query is on, the user is
 * prompted to enable notifications.
 */
package com.velbedex.renberio.module.service

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.Spanned
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.children
import com.bumptech.glide.Glide
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.entity.body.ViolationBody
import com.velbedex.renberio.entity.body.ViolationDetail
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.velbedex.renberio.module.mine.ui.activity.AssociatedPolicyActivity
import com.velbedex.renberio.module.mine.ui.activity.CarSelectListActivity
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.loadImage
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_violation_query.*
import kotlinx.android.synthetic.main.dialog_violation_loading.*
import org.jetbrains.anko.startActivityForResult
import java.util.Calendar

class ViolationQueryActivity : BaseActivity() {
    /**
     * Request code for AssociatedPolicyActivity; onActivityResult reruns checkWarranty when it
     * returns.
     */
    private val policyRequestCode = 1
    /**
     * Set by the checkPolicies callback and read by updateEmptyState.
     */
    private var hasWarranty = false

    /**
     * AppConfigPrefs key for the auto-query switch, which defaults to true when unset.
     */
    val autoQueryKey = "violation_auto_query"
    val cacheKey = "violation_cache"
    /**
     * Holds the epoch milliseconds of the last cached reply; 0 means nothing has been cached yet.
     */
    val cacheTimeKey = "violation_cache_time"

    /**
     * 缓存的数据
     */
    private val cachedResult = AppConfigPrefs.instance.getString(cacheKey)

    /**
     * Starts true; restoreCache may clear it, and once cleared it stays false for this instance.
     */
    private var showLoading = true

    /**
     * Created on demand by showLoadingDialog and nulled by hideLoadingDialog.
     */
    private var loadingDialog: LoadingDialog? = null
    override fun getLayoutId() = R.layout.activity_violation_query

    override fun initView() {
        imgBack.setOnClickListener { onBackPressed() }

        imgCar.setOnClickListener {
            // Request code 17 is routed to handleCarSelectResult in onActivityResult.
            startActivityForResult<CarSelectListActivity>(17)
        }

        imgEditPlate.setOnClickListener { openAssociatedPolicy() }
        btnBindCar.setOnClickListener { openAssociatedPolicy() }

        // The saved switch state is applied before the listener is attached, so restoring it sends
        // no request.
        swAutoQuery.isChecked = AppConfigPrefs.instance.getBoolean(autoQueryKey, true)


        // Saves the choice, which queryViolations sends as autoQuery and which initView restores
        // on the next launch, then reports the new value to the server.
        swAutoQuery.setOnCheckedChangeListener { compoundButton, checked ->
            AppConfigPrefs.instance.saveBoolean(autoQueryKey, checked)

            OkGo.get<String>("https://api.app.example/vehicle-service/violation")
                .params("autoQuery", checked)
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {

                    }
                })


            // Only switching the option on triggers the notification check; switching it off does
            // nothing further.
            if (checked) {
                checkNotificationPermission()
            }
        }

    }

    private fun openAssociatedPolicy() {
        startActivityForResult<AssociatedPolicyActivity>(policyRequestCode, "source" to "violation")
    }

    override fun initData() {
        // Must run before checkWarranty, because restoreCache sets showLoading, which both
        // showLoadingDialog and hideLoadingDialog read.
        restoreCache()
        restoreCarCard()
        // This may replace the car card that restoreCarCard just drew from prefs, because
        // updateCarCard saves the newer values.
        RenberioApi.instance.getAccountDetail { _, bean ->
            bean?.let {
                applyCarModel(bean)
            }
        }

        checkWarranty()

        // This runs on every launch while auto query is on, so the dialog appears each time
        // notifications are still disabled.
        if (swAutoQuery.isChecked) {
            checkNotificationPermission()
        }
    }

    /**
     * 使用缓存数据
     */
    private fun restoreCache() {
        // cachedResult is read once, when the activity is constructed, so a response saved later
        // by queryViolations is seen only by the next instance.
        // A cache without data (a reply an earlier version saved unparsed, even "null") is passed over.
        val body: ViolationBody? = Gson().fromJson(cachedResult, ViolationBody::class.java)
        if (body?.data != null) {
            bindViolationData(body)

            imgEditPlate.visibility = View.GONE
            cvEmptyInfo.visibility = View.GONE
        }


        val cacheTime = AppConfigPrefs.instance.getLong(cacheTimeKey, 0)
        // No timestamp has been saved yet, so showLoading keeps its default of true.
        if (cacheTime == 0L) {
            return
        }
        val curCalendar = Calendar.getInstance() // 获取当前日历对象，代表当前系统时间
        val cacheCalendar = Calendar.getInstance() // 创建新的日历对象，用于存储特定时间
        cacheCalendar.timeInMillis = cacheTime // 设置为缓存时间

        // 比较年份和日期
        if (cacheCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR)) {
            // For example, a reply cached on day 100 gives diff 3 on day 103, which hides loading,
            // while on day 104 the dialog is shown. A cache from an earlier calendar year never
            // passes the year test, so loading is always shown for it.
            val diff = curCalendar.get(Calendar.DAY_OF_YEAR) - cacheCalendar.get(Calendar.DAY_OF_YEAR)
            // 如果缓存不超过3天，则不显示loading
            if (diff <= 3)
                showLoading = false
        }
    }

    /**
     * Each of the three callback branches ends the loading dialog: the policy branch ends it
     * through queryViolations' onFinish, and the other two end it directly.
     */
    private fun checkWarranty() {
        showContent()
        showLoadingDialog()
        // The callback's hasWarranty parameter shadows the field, so the field is set explicitly
        // through this.
        RenberioApi.instance.checkPolicies { success, hasWarranty ->
            this.hasWarranty = hasWarranty
            updateEmptyState()

            if (hasWarranty) {
                queryViolations()
            } else if (success) {
                hideLoadingDialog()
            } else {
                hideLoadingDialog()
                showError()
                ToastUtils2.instance.show(this, "查询失败")
            }

        }
    }

    /**
     * A retry repeats the whole sequence, including the policy check, not just the violation
     * query.
     */
    override fun onRetryClick() {
        checkWarranty()
    }


    private fun updateEmptyState() {

        // With a policy, the plate edit button and the empty card are hidden; without one, both
        // are shown as entry points to AssociatedPolicyActivity.
        if (hasWarranty) {
            imgEditPlate.visibility = View.GONE
            cvEmptyInfo.visibility = View.GONE
        } else {
            imgEditPlate.visibility = View.VISIBLE
            cvEmptyInfo.visibility = View.VISIBLE
        }

    }

    private fun queryViolations() {
        OkGo.get<String>("https://api.app.example/vehicle-service/violation")
            .params("autoQuery", AppConfigPrefs.instance.getBoolean(autoQueryKey, true))
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    // With a null response this becomes the text "null", which Gson parses to
                    // null, so it takes the failure branch below.
                    val responseJson = response?.body().toString()
                    Logger.d("违章查询结果： $responseJson")

                    val body: ViolationBody? = Gson().fromJson(responseJson, ViolationBody::class.java)
                    // A reply without data (or without a body, "null") is neither cached nor shown.
                    if (body?.data == null) {
                        ToastUtils2.instance.show(this@ViolationQueryActivity, "查询失败")
                        return
                    }

                    // 缓存数据
                    AppConfigPrefs.instance.saveString(cacheKey, responseJson)
                    // The body and this timestamp are saved once it parsed. restoreCache reads
                    // the timestamp on a later launch to decide whether to show the loading
                    // dialog.
                    AppConfigPrefs.instance.saveLong(cacheTimeKey, System.currentTimeMillis())

                    Logger.d(body.toString())
                    bindViolationData(body)
                }

                // onFinish runs after both success and failure, so the dialog is dismissed even
                // when the request errors.
                override fun onFinish() {
                    super.onFinish()
                    hideLoadingDialog()
                }
            })
    }

    /**
     * Used both for the cached reply at startup and for fresh replies, so every view it sets must
     * be fully overwritten on each call.
     */
    private fun bindViolationData(body: ViolationBody) {
        tvQueryTime.text = "查询时间 ${body.data.lastQueryTime}"
        tvPlate.text = body.data.plateNum
        tvViolation.text = body.data.totalCount.toString()
        tvDeduction.text = body.data.totalPoint.toString()
        tvFine.text = body.data.totalFine.toString()


        // 如果接口返回的有违章数据，则不显示无违章卡片
        if (body.data.totalCount == 0) {
            cvEmptyViolation.visibility = View.VISIBLE
        } else {
            cvEmptyViolation.visibility = View.GONE
        }

        val violationDetailList = body.data.violationDetailList
        // With a null or empty list the adapter is left as it was, so rows bound from the cache
        // stay visible.
        if (violationDetailList != null && violationDetailList.isNotEmpty()) {
            rvViolation.adapter = object : BaseListAdapter<ViolationDetail>(this, violationDetailList.toMutableList()) {
                override fun bindItem(holder: BaseViewHolder, data: ViolationDetail, position: Int) {
                    holder.setText2(R.id.tvAddress, data.address)
                    holder.setText2(R.id.tvReason, data.reason)
                    holder.setText2(R.id.tvDeduction, data.point.toString())
                    holder.setText2(R.id.tvFine, data.fine.toString())
                    holder.setText2(R.id.tvDate, data.happenTime)

                    // Each row shows exactly one status view; any status other than the two known
                    // values is shown as raw text in the done view.
                    if (data.processStatus == "未处理") {
                        holder.setVisible(R.id.tvStatusPending, true)
                        holder.setVisible(R.id.tvStatusDone, false)
                    } else if (data.processStatus == "已处理") {
                        holder.setVisible(R.id.tvStatusPending, false)
                        holder.setVisible(R.id.tvStatusDone, true)
                    } else {
                        holder.setVisible(R.id.tvStatusPending, false)
                        holder.setVisible(R.id.tvStatusDone, true)
                        holder.setText2(R.id.tvStatusDone, data.processStatus)
                    }
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_violation
                }

            }
        }
        // The text summary is drawn only when there are violations but no detail list is present
        // at all, and only when the message is not empty.
        if (body.data.totalCount == 0 || violationDetailList != null) {
            return
        }
        val message = body.message
        if (message.isNotEmpty()) renderSummary(message)
    }

    /**
     * For example, the segment "罚款200元" becomes "罚款 200 元". The span covers indices 3 to 5, so
     * tvOne gets "罚款 ", tvTwo gets "200" and tvThree gets " 元".
     */
    private fun renderSummary(summary: String) {
        // If the text has no "。", substringBefore returns the whole summary, and substringAfter
        // below also returns the whole text.
        val title = summary.substringBefore("。")
        if (title.isEmpty()) {
            cvSummary.visibility = View.GONE
            return
        }

        // Every child except the title row is removed first, so repeated calls replace the
        // sub-rows instead of appending to them.
        llSummary.children.toList().forEach { view ->
            if (view != tvSummaryTitle) {
                llSummary.removeView(view)
            }
        }
        cvSummary.visibility = View.VISIBLE

        tvSummaryTitle.text = title

        summary
            .substringAfter("。")
            .split(",", "，", "。")
            .filter { it != "其中" && it.isNotEmpty() }
            .forEach {
                // Spaces are added around each number so the enlarged digits don't touch the
                // neighbouring characters.
                val spannableText = it.replace("\\d+".toRegex()) { matchResult ->
                    " ${matchResult.value} "
                }

                val spannableString = SpannableString(spannableText)

                // findAll returns a lazy sequence, which is evaluated again for firstOrNull below
                // and gives the same matches.
                val matchResults = "\\d+".toRegex().findAll(spannableText)
                matchResults.forEach {
                    // Each number is drawn at 24sp, converted to pixels for this display, in red.
                    // Numbers after the first keep their span inside tvThree.
                    spannableString.setSpan(
                        TextAppearanceSpan(
                            null, Typeface.NORMAL, TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP, 24f, resources.displayMetrics
                            ).toInt(), ColorStateList.valueOf(Color.parseColor("#f04c35")), null
                        ), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }



                val itemView = layoutInflater.inflate(R.layout.layout_violation_sub_summary, null)

                // The text before the first number, the number, and the rest; a segment without a
                // number is all in the first view.
                val number = matchResults.firstOrNull()?.range ?: IntRange(spannableText.length, spannableText.length - 1)
                itemView.findViewById<TextView>(R.id.tvOne).text = spannableString.subSequence(0, number.first)
                itemView.findViewById<TextView>(R.id.tvTwo).text = spannableString.subSequence(number.first, number.last + 1)
                itemView.findViewById<TextView>(R.id.tvThree).text = spannableString.subSequence(number.last + 1, spannableString.length)

                llSummary.addView(itemView)

            }
    }

    private fun checkNotificationPermission() {
        // This reports whether notifications are enabled for the whole app, and the result is
        // logged.
        val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        LogUploader.log("areNotificationsEnabled $areNotificationsEnabled")

        if (!areNotificationsEnabled) {
            NotificationDialog(this).show()
        }
    }

    class NotificationDialog(context: Context) : Dialog(context, R.style.popup_dialog) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.dialog_vioolation_notification)

            // A touch outside does not close it; only the close button or btnOpen does.
            setCanceledOnTouchOutside(false)

            findViewById<ImageView>(R.id.imgClose).setOnClickListener { dismiss() }

            findViewById<Button>(R.id.btnOpen).setOnClickListener { openNotificationSettings(); dismiss() }

        }

        private fun openNotificationSettings() {
            val settingsIntent: Intent = Intent()
            val packageName: String = context.packageName
            val uid: Int = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).uid
            try {
                // The package and uid are put under both the platform extra keys and the plain
                // "app_package" and "app_uid" keys.
                settingsIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                settingsIntent.putExtra("android.provider.extra.CHANNEL_ID", uid)
                settingsIntent.putExtra("app_package", packageName)
                settingsIntent.putExtra("app_uid", uid)
                context.startActivity(settingsIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                // 出现异常则跳转到应用设置界面
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                settingsIntent.putExtra("package", packageName)
                context.startActivity(settingsIntent)
            }
        }

    }

    /**
     * 从缓存还原车型
     */
    private fun restoreCarCard() {

        val brand = AppConfigPrefs.instance.getString("card_brand")
        // An empty brand means no card was ever saved, so nothing is drawn.
        if (brand.isNotEmpty()) {
            val model = AppConfigPrefs.instance.getString("card_model")
            val ver = AppConfigPrefs.instance.getString("card_ver")
            val icon = AppConfigPrefs.instance.getString("card_icon")
            // Rendering saves the same four values back to prefs.
            renderCarCard(brand, model, ver, icon)
        }
    }

    private fun applyCarModel(bean: ModelDetail) {
        updateCarCard(bean)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The request code is matched regardless of resultCode.
        when (requestCode) {
            0 -> return
            17 -> handleCarSelectResult(data)
            policyRequestCode -> {
                checkWarranty()
            }
        }


    }

    private fun handleCarSelectResult(data: Intent?) {
        val modelId = data?.getStringExtra("modelId")
        val brandId = data?.getStringExtra("brandId")
        val seriesId = data?.getStringExtra("seriesId")

        // All three ids are required; if any is missing, as when selection is cancelled with no
        // data, the card is left unchanged.
        if (modelId != null && brandId != null && seriesId != null) {

            RenberioApi.instance.getVehicleModel(brandId, seriesId, modelId) {
                updateCarCard(it)

            }
        }
    }

    /**
     * For example, brandName "Acme" and seriesName "Acme X5" give "Acme" plus two spaces plus "
     * X5", so the brand is not repeated.
     */
    private fun updateCarCard(bean: ModelDetail) {
        renderCarCard(
                brand = "${bean.brandName}  ${bean.seriesName.replace(bean.brandName, "")}",
                model = bean.modelName, ver = bean.modelVersion,
                icon = bean.seriesImage
        )
    }

    private fun renderCarCard(brand: String, model: String, ver: String, icon: String) {
        // Once a card is drawn the car image stops opening CarSelectListActivity.
        imgCar.loadImage(icon)
        imgCar.setOnClickListener(null)

        // These values are what restoreCarCard reads back on the next launch.
        AppConfigPrefs.instance.saveString("card_brand", brand)
        AppConfigPrefs.instance.saveString("card_model", model)
        AppConfigPrefs.instance.saveString("card_ver", ver)
        AppConfigPrefs.instance.saveString("card_icon", icon)

    }

    private fun showLoadingDialog() {
        if (showLoading == false) return
        // An existing dialog is reused rather than a second one being created.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        // Back cannot dismiss it; only hideLoadingDialog removes it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        // Gated by the same flag as showLoadingDialog, so nothing is dismissed when the dialog was
        // never shown.
        if (showLoading == false) return
        loadingDialog?.dismiss()
        // Dropped so that the next showLoadingDialog builds a fresh dialog.
        loadingDialog = null
    }

    class LoadingDialog(context: Context) : Dialog(context, R.style.popup_dialog) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            setContentView(R.layout.dialog_violation_loading)
            // imgLoading comes from the dialog_violation_loading synthetic import and exists only
            // after setContentView.
            Glide.with(imgLoading).asGif()
                    .load(R.drawable.gif_loading)
                    .into(imgLoading)
        }
    }
}
