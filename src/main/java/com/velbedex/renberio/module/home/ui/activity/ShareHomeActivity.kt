/*
 * Shows a driving summary for the `DriveData` passed in the intent: score dashboard, ranking text,
 * mileage and time, a 15-point trend chart and a list of per-category scores. Once the avatar has
 * loaded, it captures the whole scroll view as a bitmap, saves it, returns the file path as the
 * activity result and finishes. `initTrendChart` and `loadAvatar` both read `driveData`, so they
 * depend on `initView` having assigned it first.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.R
import com.velbedex.renberio.entity.DriveData
import com.velbedex.renberio.module.home.adapter.DriveIndexFillAdapter
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.weight.chart.PointShape
import com.velbedex.renberio.weight.chart.data.PointStyle
import com.velbedex.renberio.weight.chart.data2.PointStyleModel
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.emptyString
import com.renberio.baselib.ext.loadImageWithCallback
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ImageSaver
import com.renberio.baselib.utils.ScrollViewCapture
import kotlinx.android.synthetic.main.home_activity_share_home.*

/**
 * 功能描述：首页分享页面
 */
class ShareHomeActivity : BaseActivity() {

    // Read from the "driveData" extra in `initView`; if that extra is absent, the cast fails.
    private lateinit var driveData: DriveData
    private val chartDataList = ArrayList<PointStyleModel>()
    private val points = ArrayList<PointF>()
    private val trendCurve = PointStyle()
    // Stays empty until the page capture is saved, then holds the path sent back to the caller.
    private var shareImgPath: String = String.emptyString()
    private lateinit var wxApi: IWXAPI

    override fun getLayoutId() = R.layout.home_activity_share_home

    override fun initView() {
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
        driveData = intent.getSerializableExtra("driveData") as DriveData

        showSummary()
        initIndexList()
    }

    override fun initListener() {
        initTrendChart()
        loadAvatar()
    }

    private fun showSummary() {
        tvStrokeTotalCount.text = driveData.trackCount.toString()
        tvShareUserName.text = driveData.nickName
        tvIndex.text = driveData.areaIndex.toString()
        tvUserName.text = driveData.nickName
        dashboard.setPercentWithAnimation(driveData.areaIndex, false)
        // The stored "percent" string is inserted into the ranking format, then shown both as
        // plain text and as a styled copy.
        val percent = AppConfigPrefs.getString("percent")
        val ranking = resources.getString(R.string.str_home_ranking_user)
        val str = String.format(ranking, percent)
        tvRanking.text = str
        val spannableString = SpannableString(str)
        val color: Int = resources.getColor(R.color.colorBaseBlue)
        // Colours percent.length + 1 characters starting at index 5; with percent "80" the span
        // covers characters 5 up to, but not including, 8.
        spannableString.setSpan(ForegroundColorSpan(color), 5, 6 + percent.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvIndexRanking.text = spannableString
        val sizeSpan = AbsoluteSizeSpan(resources.getDimension(R.dimen.qb_px_20).toInt(), false)

        val trackTotalMileage = "${driveData.trackTotalMileage} 公里"
        val trackTotalMileageSpannableString = SpannableString(trackTotalMileage)
        // Only the numeric part is resized; for "12.5 公里" the span ends at 4 and covers "12.5".
        trackTotalMileageSpannableString.setSpan(sizeSpan, 0, driveData.trackTotalMileage.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvStroke.text = trackTotalMileageSpannableString

        val trackTotalTime = "${driveData.trackTotalTime} 分钟"
        val trackTotalTimeSpannableString = SpannableString(trackTotalTime)
        // Uses a fixed end of 3 rather than the value's length, so "120 分钟" resizes "120".
        trackTotalTimeSpannableString.setSpan(sizeSpan, 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvStrokeTime.text = trackTotalTimeSpannableString
    }

    private fun loadAvatar() {
        // once the avatar is loaded, capture the page as an image and return its path
        loadImageWithCallback(imgAvatar, driveData.avatar) {
            var bitmap: Bitmap? = null

            // A global layout listener fires on every layout pass and is not removed here, so the
            // `bitmap == null` check limits the capture, save and finish to the first pass.
            nestedScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    if (bitmap == null) {
                        // Captures the full scrollable content, not just the visible part, so the
                        // shared image includes the chart and list below the fold.
                        bitmap = ScrollViewCapture.captureScrollView(nestedScrollView)
                        shareImgPath = ImageSaver.saveBitmapWithTimestamp(this@ShareHomeActivity, bitmap!!)

                        val intent = Intent()
                        intent.putExtra("shareImgPath", shareImgPath)
                        // Sets the result code to `RESULT_CANCELED` and puts the path under
                        // "shareImgPath" for the caller to read.
                        setResult(RESULT_CANCELED, intent)
                        finish()
                    }
                }
            })
        }
    }

    private fun initTrendChart() {
        // Fallback series used when `driveData.points` is null: x runs 1 to 15 and every y is 0,
        // which gives a flat line.
        var data = arrayOf(
                floatArrayOf(1.0f, 0.0f),
                floatArrayOf(2.0f, 0.0f),
                floatArrayOf(3.0f, 0.0f),
                floatArrayOf(4.0f, 0.0f),
                floatArrayOf(5.0f, 0.0f),
                floatArrayOf(6.0f, 0.0f),
                floatArrayOf(7.0f, 0.0f),
                floatArrayOf(8.0f, 0.0f),
                floatArrayOf(9.0f, 0.0f),
                floatArrayOf(10.0f, 0.0f),
                floatArrayOf(11.0f, 0.0f),
                floatArrayOf(12.0f, 0.0f),
                floatArrayOf(13.0f, 0.0f),
                floatArrayOf(14.0f, 0.0f),
                floatArrayOf(15.0f, 0.0f)
        )
        driveData.points?.let { data = it }
        // Exactly 15 rows are read, so any supplied `points` array needs at least 15 rows of at
        // least two floats each.
        for (i in 0..14) {
            points.add(PointF(data[i][0], data[i][1]))
        }

        trendCurve.points = points
        trendCurve.color = resources.getColor(R.color.colorBaseBlue)
        trendCurve.shape = PointShape.CIRCLE
        trendCurve.strokeWidth = resources.getDimension(R.dimen.qb_px_4)
        trendCurve.textSize = resources.getDimension(R.dimen.qb_px_16)

        chartDataList.add(trendCurve)
        trendChart.dataList = chartDataList
    }

    // The layout manager is set before the early return, so the list is configured even when it
    // has no data.
    private fun initIndexList() {
        indexList.layoutManager = LinearLayoutManager(this@ShareHomeActivity, RecyclerView.VERTICAL, false)

        val trendData = driveData.trendData
        // At least 6 trend entries are needed because index 5 is read below.
        if (trendData == null || trendData.size < 6) {
            return
        }

        val infos = ArrayList<DriveIndexEntity>()

        // A null `score` array gives level 0, but a non-null array shorter than the index read
        // would throw.
        val speedLevel = driveData.score?.get(0) ?: 0
        infos.add(DriveIndexEntity("速度", R.drawable.ic_speed, speedLevel, trendData[0]))

        val accelerationLevel = driveData.score?.get(1) ?: 0
        infos.add(DriveIndexEntity("急加速", R.drawable.ic_acceleration, accelerationLevel, trendData[1]))

        val brakeLevel = driveData.score?.get(2) ?: 0
        infos.add(DriveIndexEntity("急刹车", R.drawable.ic_brake, brakeLevel, trendData[2]))

        val turnLevel = driveData.score?.get(3) ?: 0
        infos.add(DriveIndexEntity("急转弯", R.drawable.ic_turn, turnLevel, trendData[3]))

        // Index 4 of both `score` and `trendData` is skipped; the phone-use row takes index 5 from
        // each.
        val phoneLevel = driveData.score?.get(5) ?: 0
        infos.add(DriveIndexEntity("开车使用手机", R.drawable.ic_phone, phoneLevel, trendData[5]))

        indexList.adapter = DriveIndexFillAdapter(this, infos, false)
    }
}
