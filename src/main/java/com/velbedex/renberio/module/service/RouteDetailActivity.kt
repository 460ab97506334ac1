/*
 * Shows a driving route between two points on an AMap map and hands off to an external navigation
 * app. initViews calls showLoading and fills in the start and end names. onRestore sets up the map
 * view and then calls requestRoute, which reads the start, end and isPark extras and starts an
 * asynchronous drive search with this activity as the listener. onDriveRouteSearched totals the
 * first path's steps for the summary, draws the overlay and fits the camera to it. The navigation
 * button tries the AMap URI scheme first and falls back to Baidu Map.
 */
package com.velbedex.renberio.module.service

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.velbedex.renberio.R
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ScreenUtils
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_route_detail.*

class RouteDetailActivity : BaseActivity(), RouteSearch.OnRouteSearchListener {

    // Map handle taken once from mapView in onRestore; the route overlay and the camera animation
    // both use it.
    private var aMap: AMap? = null

    // Assigned only in requestRoute, from intent extras; reading them before that throws
    // UninitializedPropertyAccessException, and both navigation methods read endPoint.
    private lateinit var startPoint: LatLng
    private lateinit var endPoint: LatLng
    // Comes from the "isPark" extra (false when absent) and is passed to the overlay's setParking.
    private var parkMode = false
    //--------------------------加载路线-----------------------

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // A failed search (no network, no route) has no path: the screen stays, without a route.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || result == null || result.paths.isNullOrEmpty()) {
            ToastUtils2.showToast(this, "路线规划失败")
            // showContent is called on failure as well, so both outcomes of the search end the
            // same way.
            showContent()
            return
        }
        // Only the first returned path is used; any other paths are ignored.
        val path: DrivePath = result.paths[0]
        // Step totals in metres and seconds, e.g. steps of 1200 m/90 s and 800 m/150 s give 2000 m
        // and 240 s, shown as 2.0公里 and 4分钟.
        var distance = 0F//总里程
        var time = 0F//总时间
        for (item in path.steps) {
            distance += item.distance//获取在本段路段中的路程
            time += item.duration//预计行驶的时间，单位秒
        }
        updateSummary(distance, time)

        // Polylines of all steps are joined in step order so the overlay receives a single
        // continuous line.
        val latLonPoints = mutableListOf<LatLonPoint>()
        path.steps.forEach {
            latLonPoints.addAll(it.polyline)
        }
        val drivingRouteOverlay = DriveRouteOverlay(applicationContext, aMap, path, result.startPos, result.targetPos, latLonPoints)
        drivingRouteOverlay.setParking(parkMode)
        drivingRouteOverlay.setNodeIconVisibility(false)
        drivingRouteOverlay.drawRoute()

        // Padding is 40 dp on the left and right, a quarter of the screen height on top and a
        // fifth at the bottom, e.g. 500 px and 400 px on a 2000 px screen.
        val screenHeight = ScreenUtils.getScreenHeight(application)
        val update = CameraUpdateFactory.newLatLngBoundsRect(
                drivingRouteOverlay.buildBounds(), ScreenUtils.dp2px(40F, application), ScreenUtils.dp2px(40F, application), screenHeight / 4, screenHeight / 5
        )
        aMap?.animateCamera(update)
        showContent()
    }

    // The ride, walk and bus callbacks are empty because requestRoute only issues a drive search.
    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }

    /** 行驶里程，时间*/
    private fun updateSummary(mil: Float, time: Float) {
        // Metres become kilometres with one decimal, e.g. 2345 m gives "2.3"; the format uses the
        // default locale's decimal separator.
        val milText = "%.1f".format(mil / 1000)
        val spannableString = SpannableString(milText + "公里")
        val absoluteSize = AbsoluteSizeSpan(resources.getDimension(R.dimen.qb_px_22).toInt(), false)
        // The span ends at the number's length, so only the number is enlarged and the unit keeps
        // its default size.
        spannableString.setSpan(absoluteSize, 0, milText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvMileage.text = spannableString

        // Seconds become minutes rounded half up, since 0.5 is added before truncating: 89 s gives
        // 1.48 + 0.5 = 1.98, so 1; 90 s gives 2.0, so 2.
        val timeText = "${(time / 60 + 0.5f).toInt()}"
        val timeSpannableString = SpannableString(timeText + "分钟")
        val absoluteTimeSize = AbsoluteSizeSpan(resources.getDimension(R.dimen.qb_px_22).toInt(), false)
        timeSpannableString.setSpan(absoluteTimeSize, 0, timeText.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvTime.text = timeSpannableString
    }

    override fun initViews() {
        //防止在页面初始化时候，加载页面加载还没展示之前。
        showLoading()
        // A missing extra gives null, which leaves the TextView empty.
        tvStartName.text = intent.getStringExtra("startAddress")
        tvEndName.text = intent.getStringExtra("endAddress")
    }

    override fun afterInit() {
        imgBack.setOnClickListener {
            finish()
        }
        btnNavigation.setOnClickListener {
            openAMapNavigation()
        }
    }

    //--------------------------打开地图导航相关-----------------------
    private fun openAMapNavigation() {
        // If no app handles the amapuri scheme, startActivity throws and the catch falls back to
        // Baidu Map.
        try {
            //经度、维度
            val uri = "amapuri://route/plan/?dlat=${endPoint.latitude}&dlon=${endPoint.longitude}&dname=${intent.getStringExtra("endAddress")}&dev=0&t=0"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } catch (e: Exception) {
            openBaiduMapNavigation()
        }
    }

    private fun openBaiduMapNavigation() {
        try {
            // Intent.getIntent parses the intent: URI targeting the com.baidu.BaiduMap package; if
            // that also fails, the user is asked to install either map app.
            startActivity(
                    Intent.getIntent(
                            "intent://map/direction?" +
                                    //终点
                                    "destination=latlng:${endPoint.latitude},${endPoint.longitude}" +
                                    "|name:${intent.getStringExtra("endAddress")}" +
                                    //驾车方式
                                    "&mode=driving&" +
                                    //项目名
                                    "&src=appname" +
                                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"
                    )
            )
        } catch (e: Exception) {
            ToastUtils2.showToast(applicationContext, "请先安装高德或百度地图")
        }
    }

    //--------------------------地图生命周期相关-----------------------
    override fun onRestore(savedInstanceState: Bundle?) {
        // mapView.onCreate has to run before mapView.map is read; the null check keeps a second
        // call from reconfiguring the map.
        mapView.onCreate(savedInstanceState) // 此方法必须重写
        if (aMap == null) {
            aMap = mapView.map
            // Zoom buttons, rotation and the scale bar are turned off, while pinch zoom stays on.
            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.uiSettings?.isScaleControlsEnabled = false
            aMap?.uiSettings?.isZoomGesturesEnabled = true
        }
        // The route is requested only after aMap is assigned, because the search callback draws on
        // it.
        requestRoute()
    }

    // Each lifecycle override forwards the same event to mapView after the activity's own
    // handling.
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
    //保存地图当前的状态
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun initData() {
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_route_detail
    }

    private fun requestRoute() {
        // Both extras are required: getParcelableExtra returns null when one is missing, and
        // assigning that to a non-null LatLng throws NullPointerException.
        startPoint = intent.getParcelableExtra("start")
        endPoint = intent.getParcelableExtra("end")
        parkMode = intent.getBooleanExtra("isPark", false)
        //初始化board并设置监听回调
        val routeSearch = RouteSearch(application)
        routeSearch.setRouteSearchListener(this)
        //设置起始点和目的地
        val startPoint = LatLonPoint(startPoint.latitude, startPoint.longitude)
        val endPoint = LatLonPoint(endPoint.latitude, endPoint.longitude)
        //构造路径规划的输入参数
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        //假设要避让限行、设置途径点等策略和其他属性，将属性值作为参数
        val driveRouteQuery = RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "")
        //发起路径规划
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery)
    }

}
