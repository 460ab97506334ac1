/*
 * Shows one recorded drive from a Summary passed in the intent. It displays the score, a list of
 * per-metric indexes and the drive mode, and draws the route with start and end addresses on an
 * AMap map. initView must run first, because it sets app and the lateinit summary that the other
 * setup methods read. drawTrack loads route points into points, and the share screen later
 * receives them with summary. A mode change goes through DriveModeDialog, then the server if
 * needed, then the local Track row. The outcome is kept in modeChanged and driveMode, and
 * finishWithResult returns both to the caller as extras.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.entity.Summary
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.module.home.adapter.DriveIndexListAdapter
import com.velbedex.renberio.module.home.dialog.DriveModeDialog
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.track.TrackRouteMapper
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.utils.ToastUtils2

class StrokeDetailActivity : BaseActivity() {

    /**
     * Created once in setupMap from the map view, and null until then.
     */
    private var aMap: AMap? = null
    /**
     * Set to true only by applyDriveMode, and reset to false at the start of each dialog
     * selection. It is returned as the "isMode" extra.
     */
    private var modeChanged = false
    /**
     * Route points loaded by drawTrack, passed to the share screen as the "point" extra.
     */
    private val points = ArrayList<LatLng>()
    private lateinit var summary: Summary
    /**
     * Stays empty in this class, and the same list is handed to every index row.
     */
    private var trendData = ArrayList<Int>()
    /**
     * Stays -1 until the mode dialog reports a selection, and is returned as the "mode" extra.
     */
    private var driveMode: Int = -1
    private lateinit var app: AppApplication


    override fun initListener() {
        //设置行程score
        var score = "${summary.score} 分"
        var spanBuilder = SpannableString(score)
        spanBuilder.setSpan(
            AbsoluteSizeSpan(
                resources.getDimension(R.dimen.qb_px_10).toInt(),
                false
            ),
            score.length - 1, score.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spanBuilder.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.baseColorBlack)),
            score.length - 1, score.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        findViewById<TextView>(R.id.tvScore).text = spanBuilder

        //将当前summary数据转为点数据在地图上绘制
        drawTrack()

    }

    override fun afterInit() {
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finishWithResult()
        }

        findViewById<Button>(R.id.btnDriveMode).setOnClickListener {
            showDriveModeDialog()
        }

        findViewById<Button>(R.id.btnShare).setOnClickListener {
            openShare()
        }


    }

    private fun openShare() {
        val intent = Intent(this, ShareStrokeActivity::class.java).apply {
            putExtra("summary", summary)
            putExtra("point", points)
        }
        startActivity(intent)
    }


    private fun showDriveModeDialog() {
        val trackDao = app.daoSession.trackDao
        // The first matching Track row is used, so a row for this file path must exist or list[0]
        // throws.
        val list = trackDao.queryBuilder().where(TrackDao.Properties.TrackFile.like(summary.filePath)).list()
        val track = list[0]
        val dialog = DriveModeDialog(this, track.mode)
        dialog.setModeListener { mode ->
            val oldMode = track.mode
            driveMode = oldMode
            modeChanged = false
            //dialog切换模式，本地track记录正式模式还没变化
            if (oldMode == mode) {
                return@setModeListener
            }
            //本次驾驶没有提交journey信息
            if (track.journeyId.isEmpty()) {
                applyDriveMode(track, mode)
            } else {
                //提交服务器的journey信息
                RenberioApi.instance.submitJourneySummary(track.journeyId, mode) {
                    if (it) {
                        //改变本地mode
                        applyDriveMode(track, mode)
                    } else {
                        // On a failed submit the row is written back with its stored mode and a
                        // failure toast is shown; driveMode and modeChanged keep their reset
                        // values.
                        track.mode = oldMode
                        //insert or replace
                        app.daoSession.trackDao.insertOrReplace(track)
                        ToastUtils2.instance.showToast(BaseApplication.appContext, "设置失败")
                    }
                }
            }
        }
        dialog.show()
    }

    private fun drawTrack() {
        // Points are appended, not replaced. With no points, the address labels and the map are
        // left untouched.
        val trackPoints = TrackRouteMapper.loadTrackPoints(summary.filePath)
        points.addAll(trackPoints)
        if (trackPoints.isNotEmpty()) {
            findViewById<TextView>(R.id.tvStartName).text = summary.startAddress
            findViewById<TextView>(R.id.tvEndName).text = summary.endAddress

            // The labels are set from summary first. Each callback changes a label and the summary
            // field only when that address was empty, so a resolved address also reaches the share
            // screen through summary.
            TrackRouteMapper.showRouteWithAddresses(
                trackPoints,
                findViewById<TextureMapView>(R.id.mapView),
                summary.startAddress,
                summary.endAddress,
                3,
                { address ->
                    // 如果summary中没有起点地址，地址解析完成后更新UI并写入summary
                    if (summary.startAddress.isEmpty()) {
                        findViewById<TextView>(R.id.tvStartName).text = address
                        summary.startAddress = address
                    }
                },
                { address ->
                    // 如果summary中没有终点地址，地址解析完成后更新UI并写入summary
                    if (summary.endAddress.isEmpty()) {
                        findViewById<TextView>(R.id.tvEndName).text = address
                        summary.endAddress = address
                    }
                }
            )
        }

    }


    override fun initView() {
        app = this.application as AppApplication
        // Throws if the extra is missing or is not a Summary, so every caller must pass "summary".
        summary = intent.getSerializableExtra("summary") as Summary
        // Shows summary.mode as stored, while applyDriveMode later shows the text from
        // DriveModeDialog.getLabel.
        findViewById<TextView>(R.id.tvDiverModel).text = "${summary.mode}模式"
        //初始化行程评分列表
        setupIndexList()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity_stroke_detail
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The map view gets onCreate with the saved state before setupMap reads its map, and each
        // lifecycle override below forwards the matching call to it.
        findViewById<TextureMapView>(R.id.mapView).onCreate(savedInstanceState)
        setupMap()

    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mapView).onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mapView).onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    private fun setupMap() {
        // A local variable, but both listeners capture it, so a map click can hide the info window
        // of the marker clicked last.
        var selectedMarker: Marker? = null

        // The null check keeps the settings and listeners from being set twice.
        if (aMap == null) {
            aMap = (findViewById<TextureMapView>(R.id.mapView)).map

            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.uiSettings?.isRotateGesturesEnabled = false
            aMap?.uiSettings?.isScaleControlsEnabled = false
            aMap?.uiSettings?.isZoomGesturesEnabled = true
            aMap?.setInfoWindowAdapter(object : AMap.InfoWindowAdapter {
                // A new view is inflated for each call and filled from the marker's title and
                // snippet.
                override fun getInfoWindow(marker: Marker?): View {
                    val infoWindow = layoutInflater.inflate(R.layout.window_map_infowindow, null)
                    populateInfoWindow(marker, infoWindow)
                    return infoWindow
                }

                override fun getInfoContents(marker: Marker?): View? {
                    return null
                }
            })

            aMap?.setOnMapClickListener {
                if (selectedMarker?.isInfoWindowShown == true) {
                    selectedMarker?.hideInfoWindow()
                }
            }

            aMap?.setOnMarkerClickListener {
                it?.showInfoWindow()
                selectedMarker = it
                // Returning true marks the click as handled by this listener.
                true
            }

        }
    }


    private fun populateInfoWindow(marker: Marker?, view: View) {
        view.findViewById<TextView>(R.id.title).text = marker?.title
        view.findViewById<TextView>(R.id.snippet).text = marker?.snippet
    }


    private fun setupIndexList() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Builds five rows from the summary's per-metric values. Rows that pass 0 and "" give
        // those arguments explicitly, and the other rows use the shorter constructor form.
        val data = ArrayList<DriveIndexEntity>()
        data.add(
            DriveIndexEntity(
                "速度",
                R.drawable.ic_speed,
                summary.ss,
                trendData,
                0,
                ""
            )
        )
        data.add(
            DriveIndexEntity(
                "急加速",
                R.drawable.ic_acceleration,
                summary.`as`,
                trendData
            )
        )
        data.add(
            DriveIndexEntity(
                "急刹车",
                R.drawable.ic_brake,
                summary.bs,
                trendData,
                0,
                ""
            )
        )
        data.add(
            DriveIndexEntity(
                "急转弯",
                R.drawable.ic_turn,
                summary.cs,
                trendData
            )
        )
        data.add(
            DriveIndexEntity(
                "开车使用手机",
                R.drawable.ic_phone,
                summary.pus,
                trendData
            )
        )

        findViewById<RecyclerView>(R.id.recyclerView).adapter =
            DriveIndexListAdapter(this, data)
    }


    /**
     * Updates the track, the result fields and the label, and persists the row with
     * insertOrReplace so the change outlasts this screen.
     */
    private fun applyDriveMode(track: Track, mode: Int) {
        track.mode = mode
        driveMode = mode
        modeChanged = true
        app.daoSession.trackDao.insertOrReplace(track)
        // 刷新页面数据
        findViewById<TextView>(R.id.tvDiverModel).text =
            DriveModeDialog.getLabel(mode) + "模式"
    }


    /**
     * Back presses go through finishWithResult without calling super, so the mode extras are set
     * before the screen closes.
     */
    override fun onBackPressed() {
        finishWithResult()
    }


    private fun finishWithResult() {
        // driveMode is -1 and isMode is false when no dialog selection has been reported.
        val data = Intent().apply {
            putExtra("isMode", modeChanged)
            putExtra("mode", driveMode)
        }
        // The code is always RESULT_CANCELED, so the caller has to read the extras whatever the
        // code is.
        setResult(RESULT_CANCELED, data)
        finish()
    }


}
