/*
 * Drives a statistics screen: it builds a 15-point trend chart, a drive-index list and
 * pull-to-refresh, then lets the injected presenter push results back through the HomeView
 * callbacks. initViews must inject the presenter before initListener or refreshData use it, and
 * initView must run before refreshData because it sets app. Loading starts with loadUserInfo,
 * which leads to the agreement check, and with refreshData on every resume or pull. Each callback
 * copies its part into driveData. The share button sends driveData to ShareHomeActivity, and the
 * request code picks what onActivityResult does with the result.
 */
package com.velbedex.renberio.module.home.ui.fragment

import android.content.Intent
import android.graphics.PointF
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.common.WxShareHelper
import com.velbedex.renberio.dialog.UserAgreementDialogFragment
import com.velbedex.renberio.entity.DriveData
import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.module.home.adapter.DriveIndexFillAdapter
import com.velbedex.renberio.module.home.dialog.ShareDialog
import com.velbedex.renberio.module.home.di.component.DaggerHomeComponent
import com.velbedex.renberio.module.home.di.module.HomeViewBinder
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo
import com.velbedex.renberio.module.home.mvp.HomeContract
import com.velbedex.renberio.module.home.mvp.presenter.HomePresenterImpl
import com.velbedex.renberio.module.home.ui.activity.ShareHomeActivity
import com.velbedex.renberio.weight.chart.CurveChart
import com.velbedex.renberio.weight.chart.PointShape
import com.velbedex.renberio.weight.chart.data.PointStyle
import com.velbedex.renberio.weight.chart.data2.PointStyleModel
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseMvpFragment
import com.renberio.baselib.callback.ActivityComponent
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ToastUtils2

/**
 * Receives presenter results through HomeContract.HomeView; the only state the callbacks share is
 * driveData, pointList and the chart views.
 */
class StatisticsFragment : BaseMvpFragment<HomePresenterImpl>(), HomeContract.HomeView {

    /**
     * The only chart series; initChart styles it once, and showPoints re-adds it to chartDataList
     * after refilling pointList.
     */
    private var curveSeries = PointStyle()
    private var chartDataList = ArrayList<PointStyleModel>()
    private lateinit var app: AppApplication // AppApplication
    private var titleSizeSpan: AbsoluteSizeSpan? = null
    private lateinit var colorSpan: ForegroundColorSpan
    private var pointList: ArrayList<PointF> = ArrayList()
    private lateinit var indexAdapter: DriveIndexFillAdapter
    /**
     * Starts from DriveData.empty() and is filled one field at a time by showUserInfo, showTrend,
     * showStrokeInfo, showPoints and showScore, so a share sends whatever has arrived so far.
     */
    private var driveData: DriveData = DriveData.empty()
    /**
     * Starts true; showScore sets it to false.
     */
    private var isFirstLoad: Boolean = true
    private var indexList: ArrayList<DriveIndexEntity> = ArrayList()
    /**
     * Starts true; showStrokeInfo sets it to false.
     */
    private var hasStrokeData: Boolean = true
    /**
     * Fifteen placeholder points, x from 1 to 15 with every y at 0, so the chart draws a flat
     * baseline until showPoints supplies real values.
     */
    private val defaultPoints = arrayOf(
        floatArrayOf(1f, 0f), floatArrayOf(2f, 0f), floatArrayOf(3f, 0f),
        floatArrayOf(4f, 0f), floatArrayOf(5f, 0f), floatArrayOf(6f, 0f),
        floatArrayOf(7f, 0f), floatArrayOf(8f, 0f), floatArrayOf(9f, 0f),
        floatArrayOf(10f, 0f), floatArrayOf(11f, 0f), floatArrayOf(12f, 0f),
        floatArrayOf(13f, 0f), floatArrayOf(14f, 0f), floatArrayOf(15f, 0f)
    )
    /**
     * Created in initView and used by onActivityResult for the image shares.
     */
    private lateinit var wxApi: IWXAPI

    override fun initViews() {
        // Injection must run before presenter is used. activityComponent must implement ActivityComponent,
        // or the cast throws.
        DaggerHomeComponent.builder()
            .callback2(activityComponent as ActivityComponent)
            .homeViewBinder(HomeViewBinder(this))
            .build()
            .inject(this)
    }

    override fun getLayoutId(): Int = R.layout.home_fragment_statisitice

    override fun initView() {
        // activity!! throws if the fragment is not attached; the same holds for the other
        // activity!! and context!! uses below.
        wxApi = WXAPIFactory.createWXAPI(activity!!, AppConstants.APP_ID_WECHAT, true)
        initChart()
        app = activity!!.application as AppApplication
        val color = resources.getColor(R.color.colorBaseBlue)
        colorSpan = ForegroundColorSpan(color)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setColorSchemeColors(color)
        // If no percent has been saved yet, "--" is used; updatePercent saves a value under the
        // same key for later loads.
        val percent = AppConfigPrefs.getString("percent").ifEmpty { "--" }
        val str =
            String.format(context!!.resources.getString(R.string.str_home_ranking_user), percent)
        val msp = SpannableString(str)
        // The span runs from index 5 to percent.length + 6: with "--" that is 5 to 8, and with
        // "85%" it is 5 to 9.
        msp.setSpan(colorSpan, 5, percent.length + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        requireView().findViewById<RecyclerView>(R.id.indexList).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        indexAdapter = DriveIndexFillAdapter(context!!, indexList)
        requireView().findViewById<RecyclerView>(R.id.indexList).adapter = indexAdapter
    }

    override fun initListener() {
        // Starts the chain loadUserInfo, then showUserInfo, checkUserAgreement and
        // showAgreementStatus.
        presenter.loadUserInfo()
    }

    override fun initData() {
        requireView().findViewById<FloatingActionButton>(R.id.btnShare).setOnClickListener {
            showShareDialog()
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshData()
        }
    }

    /**
     * Statistics and suggestions reload on every resume as well as on pull-to-refresh.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    private fun initChart() {
        AppConfigPrefs.getString("nickname")
        AppConfigPrefs.getString("avatar")
        pointList.clear()
        chartDataList.clear()
        // Copies the 15 default points into pointList, so defaultPoints must keep at least 15 rows
        // of two values.
        for (i in 0..14) {
            pointList.add(PointF(defaultPoints[i][0], defaultPoints[i][1]))
        }
        curveSeries.points = pointList
        curveSeries.color = context!!.resources.getColor(R.color.colorBaseBlue)
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.fill_blue)
        curveSeries.icon = drawable
        curveSeries.shape = PointShape.CIRCLE
        curveSeries.strokeWidth = resources.getDimension(R.dimen.qb_px_4)
        curveSeries.textSize = resources.getDimension(R.dimen.qb_px_16)
        chartDataList.add(curveSeries)
        requireView().findViewById<CurveChart>(R.id.trendChart).setDataList(chartDataList)
        // titleSizeSpan is built here from the qb_px_20 dimension, after the chart setup.
        titleSizeSpan = AbsoluteSizeSpan(
            resources.getDimension(R.dimen.qb_px_20).toInt(),
            false
        )
    }

    /**
     * Called from showNoData. It hides the chart with INVISIBLE, so the chart keeps its space, and
     * shows the empty-suggestion layout in place of llSuggest.
     */
    private fun showEmptyState() {
        requireView().findViewById<LinearLayout>(R.id.llDataEmpty).visibility = View.VISIBLE
        requireView().findViewById<CurveChart>(R.id.trendChart).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.llSuggest).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.llSuggestEmpty).visibility = View.VISIBLE
    }

    private fun showShareDialog() {
        val sd = ShareDialog(activity!!)
        sd.setShareListener { action ->
            // Request codes handled in onActivityResult: 19 saves the image, 17 and 18 share it to WeChat
            val requestCode = when (action) {
                0 -> 19
                1 -> 17
                2 -> 18
                else -> 0
            }
            val shareIntent = Intent(activity, ShareHomeActivity::class.java)
            shareIntent.putExtra("driveData", driveData)
            startActivityForResult(shareIntent, requestCode)
        }
        sd.show()
    }

    /**
     * Uses app, which initView sets, so this must not run before initView.
     */
    private fun refreshData() {
        presenter.loadStatistics(app)
        presenter.loadSuggestion(activity!!)
    }

    override fun showUserInfo(userInfo: UserInfo) {
        // Both nickname and avatar are copied only when nickname is non-empty; otherwise driveData
        // keeps its earlier values.
        if (userInfo.nickname.isNotEmpty()) {
            driveData.nickName = userInfo.nickname
            driveData.avatar = userInfo.avatar
        }
        // The agreement status is asked for once the user info is in.
        presenter.checkUserAgreement()
    }

    override fun showAgreementStatus(signed: Boolean) {
        // Nothing happens when signed is true. If unsigned, confirming signs through the presenter
        // and cancelling finishes the host activity.
        if (!signed) {
            val dialog = UserAgreementDialogFragment()
                .setSureListener { presenter.signUserAgreement() }
                .setCancelListener { activity?.finish() }
            // The !! throws if the fragment has already lost its activity when the callback
            // arrives.
            dialog.show(activity?.supportFragmentManager!!, "protocol_dialog")
        }
    }

    override fun showInfo(info: String, suggest: String) {
        if (info.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvDriveSuggestInfo).text = info
        }
        // The first five characters are made bold, so a non-empty suggest must have at least 5
        // characters or setSpan throws IndexOutOfBoundsException.
        if (suggest.isNotEmpty()) {
            val spannableString = SpannableString(suggest)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            requireView().findViewById<TextView>(R.id.tvDriveSuggest).text = spannableString
        }
        // The suggestion block is shown even when both strings are empty; in that case the earlier
        // text stays.
        requireView().findViewById<LinearLayout>(R.id.llSuggest).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.llSuggestEmpty).visibility = View.GONE
    }

    /**
     * Only stores the data for sharing; this callback does not redraw anything on screen.
     */
    override fun showTrend(trendData: List<List<Int>>, scoreList: List<Int>) {
        driveData.score = scoreList
        driveData.trendData = trendData
    }

    override fun showStrokeInfo(strokeInfo: StrokeInfo) {
        driveData.trackCount = strokeInfo.count
        driveData.trackTotalTime = strokeInfo.time
        driveData.trackTotalMileage = strokeInfo.mileage
        hasStrokeData = false
    }

    /**
     * Needs at least 15 rows of at least two floats each, because rows 0 to 14 are read without a
     * size check.
     */
    override fun showPoints(points: Array<FloatArray>) {
        // Returns without doing anything when the fragment has no view or the view has no chart,
        // since the requireView calls below would throw then.
        if (view?.findViewById<CurveChart>(R.id.trendChart) == null) {
            return
        }
        pointList.clear()
        chartDataList.clear()
        for (i in 0..14) {
            pointList.add(PointF(points[i][0], points[i][1]))
        }
        // The raw array is stored in driveData for ShareHomeActivity, along with the refilled
        // chart.
        driveData.points = points
        chartDataList.add(curveSeries)
        requireView().findViewById<CurveChart>(R.id.trendChart).setDataList(chartDataList)
        requireView().findViewById<CurveChart>(R.id.trendChart).refresh()
        requireView().findViewById<LinearLayout>(R.id.llDataEmpty).visibility = View.GONE
        requireView().findViewById<CurveChart>(R.id.trendChart).visibility = View.VISIBLE
        // The refresh spinner is turned off here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing =
            false
    }

    override fun showScore(score: Int) {
        driveData.areaIndex = score
        isFirstLoad = false

        // The percent is updated only when the fetch succeeds; a failed fetch leaves the saved
        // value as it was.
        RenberioApi.fetchScoreDetails { isSuccess, dScore, percent ->
            if (isSuccess) {
                updatePercent(percent)
            }
        }

    }

    private fun updatePercent(percent: String) {
        // Adds a percent sign, so "85" becomes "85%". That string is saved and read back by
        // initView in place of "--".
        val perStr = "$percent%"
        AppConfigPrefs.saveString("percent", perStr)
        val str =
            String.format(context!!.resources.getString(R.string.str_home_ranking_user), perStr)
        val msp = SpannableString(str)
        // With perStr "85%" the span covers indices 5 to 9.
        msp.setSpan(colorSpan, 5, perStr.length + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    }

    override fun showDriveIndex(dataList: List<DriveIndexEntity>) {
        // Replaces the adapter's rows with the presenter's list.
        indexAdapter.setData(dataList)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            17 -> {
                // Shares the image the result Intent's shareImgPath names; without one (the share
                // screen was left before its capture) nothing is shared. 17 shares with scene 1 and
                // 18 with scene 0.
                val filePath = data?.getStringExtra("shareImgPath")
                // Nothing happens when the result Intent or its path is null.
                filePath?.let { WxShareHelper.shareImage(this.wxApi, it, 1) }
            }
            18 -> {
                val filePath = data?.getStringExtra("shareImgPath")
                filePath?.let { WxShareHelper.shareImage(this.wxApi, it, 0) }
            }
            // The toast needs a non-null result Intent. Request code 0, from an unknown dialog
            // action, matches no branch and is ignored.
            19 -> if (data != null) ToastUtils2.showToast(activity!!, "保存成功")
        }
    }

    override fun showNoData() {
        // The chart switches back to visible only when showPoints is called next.
        showEmptyState()
    }

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
