/*
 * Shows a finished trip: its score, the user's name, ranking and avatar, a list of driving indices
 * and the route on a map, and lets the user save or share one long image of the page. initView
 * reads the trip summary and route points from the intent and builds the index list. initListener
 * fills the texts and draws the route. initData sets up the map once. The share dialog starts
 * saving, sharing to Moments or sharing to a chat. The first of these builds the image through
 * mapScreenShot, and later actions reuse the stored bitmap and file path.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.bumptech.glide.Glide
import com.velbedex.renberio.R
import com.velbedex.renberio.common.WxShareHelper
import com.velbedex.renberio.entity.Summary
import com.velbedex.renberio.module.home.adapter.DriveIndexListAdapter
import com.velbedex.renberio.module.home.ext.mapScreenShot
import com.velbedex.renberio.module.home.dialog.ShareDialog
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.track.TrackRouteMapper
import com.velbedex.renberio.weight.MyTextureMapView
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.emptyString
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ImageSaver
import com.renberio.baselib.utils.ScrollViewCapture
import com.renberio.baselib.utils.ToastUtils2
import java.util.ArrayList
import java.util.HashMap

/**
 * Views are looked up through findView, which caches them by id, so each lookup after the first
 * for a found view skips the view-tree search.
 */
class ShareStrokeActivity : BaseActivity() {

    /**
     * Stays null until initData takes the map from the map view; mapScreenShot does nothing while
     * it is null.
     */
    private var aMap: AMap? = null

    override fun getLayoutId(): Int {
        return R.layout.home_activity_share_stroke
    }

    override fun initView() {
        // Every share action passes this API object to WxShareHelper.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
        // summary and points must be read before initIndexList, which builds its rows from
        // summary. The !! throws if the "point" extra is missing.
        summary = intent.getSerializableExtra("summary") as Summary
        points = intent.getParcelableArrayListExtra("point")!!
        initIndexList()
    }

    override fun initListener() {
        // The ranking string is a format template filled with the "percent" value stored in
        // AppConfigPrefs.
        val ranking = resources.getString(R.string.str_home_ranking_user).format(
            AppConfigPrefs.getString("percent"))
        (findView(R.id.tvRanking) as TextView).text = ranking
        val nickName = AppConfigPrefs.getString("nickname")
        (findView(R.id.tvUserName) as TextView).text = nickName
        (findView(R.id.tvShareUserName) as TextView).text = nickName
        // Glide loads the stored "avatar" value into the rounded avatar view.
        Glide.with(findView(R.id.imgAvatar) as RoundedImageView).load(AppConfigPrefs.
        getString("avatar")).into(findView(R.id.imgAvatar) as RoundedImageView)

        // For a score of 86 the text is "86 分", length 4, so both spans cover index 3 to 4, the
        // "分" alone.
        val scoreStr = "${summary.score} 分"
        val spannableString = SpannableString(scoreStr)
        // Only the last character, the unit "分", gets the smaller size and black colour.
        spannableString.setSpan(
            AbsoluteSizeSpan(resources.getDimension(R.dimen.qb_px_10).toInt(), false), scoreStr.length - 1, scoreStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.baseColorBlack)), scoreStr.length - 1, scoreStr.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        (findView(R.id.tvScore) as TextView).text = spannableString
        val mapView = findView(R.id.mapView) as MyTextureMapView
        val padding = resources.getDimension(R.dimen.qb_px_120).toInt()
        // When TrackRouteMapper invokes the callback after drawing the route, a task posted on
        // tvStartName scrolls the content back to the top 50 ms later.
        TrackRouteMapper.showRouteWithCallback(points, mapView, padding, summary.startAddress, summary.endAddress) {
            (findView(R.id.tvStartName) as TextView).postDelayed({
                (findView(R.id.nsContent) as NestedScrollView).scrollTo(0, 0)
            }, 50)
        }
        (findView(R.id.tvStartName) as TextView).text = summary.startAddress
        (findView(R.id.tvEndName) as TextView).text = summary.endAddress
    }

    override fun afterInit() {

        (findView(R.id.imgBack) as ImageView).setOnClickListener {
            finish()
        }

        (findView(R.id.btnShare) as ImageView).setOnClickListener {
            showShareDialog()
        }

    }

    private fun initIndexList() {
        (findView(R.id.recyclerView) as RecyclerView).layoutManager = LinearLayoutManager(
            this@ShareStrokeActivity,
            LinearLayoutManager.VERTICAL, false
        )
        // Every row shares the same trendData list, which is empty here.
        val dataList = ArrayList<DriveIndexEntity>()
        dataList.add(
            DriveIndexEntity(
                "速度",
                R.drawable.ic_speed, summary.ss, trendData, 0, ""
            )
        )
        dataList.add(
            DriveIndexEntity(
                "急加速",
                R.drawable.ic_acceleration,
                summary.`as`, trendData
            )
        )
        dataList.add(
            DriveIndexEntity(
                "急刹车",
                R.drawable.ic_brake, summary.bs, trendData, 0, ""
            )
        )

        dataList.add(
            DriveIndexEntity(
                "急转弯",
                R.drawable.ic_turn, summary.cs, trendData
            )
        )

        dataList.add(
            DriveIndexEntity(
                "开车使用手机",
                R.drawable.ic_phone, summary.pus, trendData
            )
        )

        (findView(R.id.recyclerView) as RecyclerView).adapter =
            DriveIndexListAdapter(this@ShareStrokeActivity, dataList)
    }

    /**
     * Share type 0 saves the image, 1 shares to Moments, 2 shares to a chat; any other value does
     * nothing.
     */
    private fun showShareDialog(){
        val shareDialog = ShareDialog(this)
        shareDialog.setShareListener { shareType ->
            when (shareType) {
                0 -> {
                    saveScreenshot()
                }
                1 -> {
                    shareToCircle()
                }
                2 -> {
                    shareToWechat()
                }
            }
        }
        shareDialog.show()
    }

    // 分享到朋友圈
    private fun shareToCircle() {
        // If the long image already exists, the stored savedPath is shared. Otherwise
        // mapScreenShot builds and saves it first, and the callback ignores its argument and reads
        // savedPath, which has been set by then. The last argument is 1 here and 0 in
        // shareToWechat.
        if (null != screenshot) {
            WxShareHelper.shareImage(
                wxApi,
                savedPath, 1
            )
        } else {
            mapScreenShot {
                WxShareHelper.shareImage(
                    wxApi,
                    savedPath, 1
                )
            }
        }
    }

    private var screenshot:Bitmap? = null

    // 保存滚动截图
    private fun saveScreenshot() {
        // With an existing bitmap, each save writes another timestamped file and replaces
        // savedPath. Without one, mapScreenShot already saves the file, so the callback only shows
        // the toast.
        if (null != screenshot) {
            savedPath = ImageSaver.saveBitmapWithTimestamp(
                this@ShareStrokeActivity,
                screenshot!!
            )
            ToastUtils2.showToast(this@ShareStrokeActivity, "保存成功")
        } else {
            mapScreenShot {
                ToastUtils2.showToast(this@ShareStrokeActivity, "保存成功")
            }
        }
    }

    // 分享到微信
    private fun shareToWechat() {
        if (null != screenshot) {
            WxShareHelper.shareImage(wxApi, savedPath, 0)
        } else {
            mapScreenShot {
                // Here the callback uses the path it is given, which is the same value as
                // savedPath.
                WxShareHelper.shareImage(wxApi, it, 0)
            }
        }
    }

    /**
     * Set in initView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var wxApi: IWXAPI

    /**
     * The map view must receive onCreate with the saved state before its map is used.
     * selectedMarker is a local that the click listeners below capture, so it holds the last
     * tapped marker for as long as the listeners exist.
     */
    override fun initData(savedInstanceState: Bundle?) {
        (findView(R.id.mapView) as MyTextureMapView).onCreate(savedInstanceState)
        // 最近一次被点击的点标记
        var selectedMarker: Marker? = null

        // Returns early when the map is already set, so the UI settings and listeners are
        // installed only once.
        if (aMap != null) {
            return
        }
        aMap = (findView(R.id.mapView) as MyTextureMapView).map
        // 是否显示缩放按钮
        val mUiSettings = aMap?.uiSettings
        mUiSettings?.isZoomControlsEnabled = false
        mUiSettings?.isRotateGesturesEnabled = false //禁止手势旋转地图
        mUiSettings?.isScaleControlsEnabled = false //不显示比例标尺
        mUiSettings?.isZoomGesturesEnabled = false //禁止手势缩放地图
        // 自定义infowindow窗口
        aMap?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
            // A fresh info window is inflated on each call and filled with the marker's title and
            // snippet.
            override fun getInfoWindow(marker: Marker?): View {
                val infoWindow = layoutInflater.inflate(
                    R.layout.window_map_infowindow, null
                )
                fillInfoWindow(marker, infoWindow)
                return infoWindow
            }

            override fun getInfoContents(marker: Marker?): View? {
                //如果只是希望自定义infowindow样式，此处返回null
                return null
            }
        })

        // 监听地图被点击
        aMap?.setOnMapClickListener(object : AMap.OnMapClickListener {
            override fun onMapClick(lng: LatLng?) {
                // Tapping the map hides the info window of the last tapped marker, but only if
                // that window is showing.
                if (selectedMarker?.isInfoWindowShown == true) {
                    selectedMarker?.hideInfoWindow()
                }
            }
        })

        // 监听点标记被点击
        aMap?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            // Returning true marks the click as handled, so AMap's default marker-click handling
            // is skipped.
            override fun onMarkerClick(marker: Marker?): Boolean {
                marker?.showInfoWindow() //显示信息窗口
                selectedMarker = marker
                return true
            }
        })
    }

    /**
     * This and the next three callbacks pass the activity lifecycle on to the map view, which
     * depends on them to resume, pause, release and save its state.
     */
    override fun onResume() {
        super.onResume()
        (findView(R.id.mapView) as MyTextureMapView).onResume()

    }

    override fun onPause() {
        super.onPause()
        (findView(R.id.mapView) as MyTextureMapView).onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        (findView(R.id.mapView) as MyTextureMapView).onDestroy()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        (findView(R.id.mapView) as MyTextureMapView).onSaveInstanceState(savedInstanceState)
    }

    //填充信息窗口的标题和内容
    private fun fillInfoWindow(marker: Marker?, view: View) {
        //标题
        view.findViewById<TextView>(R.id.title).text = marker?.title
        // A null marker sets null text, which leaves both text views empty.
        view.findViewById<TextView>(R.id.snippet).text = marker?.snippet
    }

    /**
     * Stays empty until the first long image is saved. Sharing an existing screenshot reads this
     * value.
     */
    private var savedPath: String = String.emptyString()

    /**
     * summary and points are set in initView and must be set before initListener or initIndexList
     * reads them.
     */
    private lateinit var summary: Summary

    /**
     * Nothing is ever added here, so every index row gets the same empty list.
     */
    private val trendData: ArrayList<Int> = arrayListOf()
    private lateinit var points: ArrayList<LatLng>

    /**
     * 截图中功能
     */
    private fun mapScreenShot(callback: (String) -> Unit) {
        // If aMap is null, the callback is never invoked and the chosen action does nothing.
        // Otherwise the map's bitmap is placed in imgShare first, so the map appears as an image
        // when the scroll view is captured. The capture waits for the next layout pass of the
        // scroll view.
        if (aMap != null) {
            aMap!!.mapScreenShot {
                onScreenShot {
                    (findView(R.id.imgShare) as ImageView).setImageBitmap(it)
                    (findView(R.id.nsContent) as NestedScrollView).viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // The layout listener is never removed, so it runs on every later
                                // layout. This null check makes sure the capture, the save and the
                                // callback happen only once.
                                if(null == screenshot){
                                    screenshot = ScrollViewCapture.captureScrollView(findView(R.id.nsContent) as NestedScrollView)
                                    savedPath = ImageSaver.saveBitmapWithTimestamp(
                                        this@ShareStrokeActivity,
                                        screenshot!!
                                    )
                                    callback.invoke(savedPath)
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Created on the first findView call; it maps view ids to views, including ids whose lookup
     * returned null.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A cached non-null view is returned directly. A missing entry, or one stored as null, is
     * looked up again and the result is cached. Example: the first call for imgBack searches the
     * tree, and later calls return the cached view. Callers cast the result with "as", so an id
     * that is missing from the layout throws at the cast.
     */
    fun findView(id: Int) : View? {
        return if (viewCache == null) {
            viewCache = HashMap()
            var viewById = this.findViewById<View?>(id)
            viewCache!![id] = viewById
            viewById
        } else {
            val value = viewCache!![id]
            if (value != null) {
                value
            } else {
                var viewById = this.findViewById<View?>(id)
                viewCache!![id] = viewById
                viewById
            }
        }
    }
}
