/*
 * Lists the user's finished trips, meaning those with state UPLOAD_FINISH or COMPLETE. They are
 * read from the greenDAO track table newest first, in pages of three, into a refresh and load-more
 * list. pageOffset counts the rows loaded so far: a refresh resets it from offset 0, and a
 * load-more appends the next page. A row's driving mode can be changed in a dialog, either locally
 * only or also on the server with rollback. Opening a row starts the detail screen for a result,
 * and the mode it returns is written back into that row.
 */
package com.velbedex.renberio.module.home.ui.activity

import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.dialog.PermissionListDialog
import com.velbedex.renberio.dialog.PermissionSettingDialog
import com.velbedex.renberio.entity.Summary
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.module.home.adapter.StrokeListAdapter
import com.velbedex.renberio.module.home.dialog.DriveModeDialog
import com.velbedex.renberio.track.RecordState
import com.github.jdsjlzx.ItemDecoration.DividerDecoration
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AutoStartUtils
import com.renberio.baselib.utils.BackgroundRunHelper
import com.renberio.baselib.utils.BrandUtils
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.home_activity_stroke.*

/**
 * 我的行程历史记录
 */
class StrokeActivity : BaseActivity() {
    private lateinit var app: AppApplication
    private lateinit var mAdapter: StrokeListAdapter
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    // The same list instance is handed to StrokeListAdapter, so changes made here show after
    // notifyDataSetChanged. Click and mode positions index into it.
    private val dataList = arrayListOf<Summary>()
    // Holds the number of rows already loaded, used as the offset of the next page.
    private var pageOffset = 0
    private val pageSize = 3
    // Stays -1 until a row is opened. onActivityResult updates the row at this index.
    private var selectedPosition = -1
    private val platformId = AppConfigPrefs.getString("platformId")

    /**
     * 授权白名单
     */
    private class AutoStartClickListener(private val activity: StrokeActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // The Oppo check runs first and applies only on Android 9 (P) or lower. Oppo devices
            // on later versions fall through to the Huawei check and then to the generic settings
            // dialog.
            if (BrandUtils.isOppo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                PermissionListDialog(activity)
                        .clearContent()
                        .setTitleText("开启后台权限")
                        .addSubTitle("选择【自启动管理】")
                        .addImage(R.drawable.pic_oppo_auto_start_2)
                        .addSubTitle("选择【示例应用】，打开按钮")
                        .addImage(R.drawable.pic_oppo_auto_start_3)
                        .setSureTextRes(R.string.str_common_go_setting_normal)
                        .setConfirmListener { AutoStartUtils.openAutoStartPage(activity) }
                        .show()
            } else if (BrandUtils.isHuaweiOrHonor()) {
                PermissionListDialog(activity)
                        .clearContent()
                        .setTitleText("开启后台权限")
                        .addSubTitle("1.找到【示例应用】，关闭自动管理")
                        .addImage(R.drawable.pic_huawei_auto_start_1)
                        .addSubTitle("2.打开【允许自启动】和【允许后台活动】")
                        .addImage(R.drawable.pic_huawei_auto_start_2)
                        .setSureTextRes(R.string.str_common_go_setting_normal)
                        .setConfirmListener { BackgroundRunHelper.openHuaweiStartupManager(activity) }
                        .show()
            } else {
                PermissionSettingDialog(activity).show()
            }
        }
    }

    override fun initView() {
        // Gives access to daoSession, which every query and save in this screen uses.
        app = application as AppApplication

        initAdapter()
    }

    override fun initListener() {
        // 加载第一页已完成的行程
        val query = app.daoSession.trackDao.queryBuilder()
                .whereOr(TrackDao.Properties.State.eq(RecordState.UPLOAD_FINISH.ordinal), TrackDao.Properties.State.eq(RecordState.COMPLETE.ordinal))
                .orderDesc(TrackDao.Properties.StartTime)
                .limit(pageSize)
                .offset(pageOffset)

        // pageOffset starts at 0 here, so it becomes the size of the first page, for example 3
        // when at least three finished trips exist.
        val list = query.list()
        populateList(list, false)
        pageOffset = list.size
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
        // The click position is used directly as an index into dataList.
        mLRecyclerViewAdapter.setOnItemClickListener { _, position -> openDetail(position) }
        strokeList.setOnLoadMoreListener { loadMoreData() }
        strokeList.setOnRefreshListener { refreshList() }
        mAdapter.setDriveModeListener { position, tvMode -> showModePicker(position, tvMode) }
        imgPhoneSetting.setOnClickListener(AutoStartClickListener(this))
    }


    private fun openDetail(position: Int) {
        val summary = dataList[position]
        // Remembered so the detail screen's result can be applied to this same row. The request
        // code 0 is not checked when the result comes back.
        selectedPosition = position

        val intent = Intent(this, StrokeDetailActivity::class.java)
        intent.putExtra("summary", summary)
        startActivityForResult(intent, 0)

    }

    /**
     * 弹出驾驶模式选择弹窗
     */
    private fun showModePicker(position: Int, tvMode: TextView) {
        // The Summary is matched back to its Track by file path, and the first match is used. If
        // no track matches, indexing [0] throws.
        val summary = dataList[position]
        val track = app.daoSession.trackDao.queryBuilder()
                .where(TrackDao.Properties.TrackFile.like(summary.filePath))
                .list()[0]

        DriveModeDialog(this, track.mode).apply {
            setModeListener { mode ->
                if (track.mode == mode) return@setModeListener
                if (track.journeyId.isEmpty()) {
                    // journeyId 为空时只在本地更新
                    applyModeToItem(track, mode, position, tvMode)
                } else {
                    // The current mode is passed as oldMode before anything changes it, so a
                    // failed upload can restore it.
                    updateMode(track, mode, position, tvMode, track.mode)
                }
            }
        }.show()
    }

    /** 调用接口将驾驶模式同步到服务器，成功后更新本地和 UI，失败则回滚 */
    private fun updateMode(track: Track, mode: Int, position: Int, tvMode: TextView, oldMode: Int) {
        // 先本地保存
        track.setMode(mode)
        // Saved before the request, so the database already holds the new mode while the upload is
        // pending.
        app.daoSession.trackDao.insertOrReplace(track)

        // 调用接口上传
        RenberioApi.submitJourneySummary(track.journeyId, mode) { success ->
            if (success) {
                // Sets and saves the same mode again, then updates the row label.
                applyModeToItem(track, mode, position, tvMode)
            } else {
                // 失败回滚本地数据
                track.setMode(oldMode)
                app.daoSession.trackDao.insertOrReplace(track)
                // The row label is left unchanged on failure, so it still shows the old mode.
                ToastUtils2.showToast(this,"设置失败")
            }
        }
    }

    private fun refreshList() {
        // Same filter and order as the first load, but always from offset 0, so the list is
        // rebuilt from the newest trips.
        val query = app.daoSession.trackDao.queryBuilder()
                .whereOr(TrackDao.Properties.State.eq(RecordState.UPLOAD_FINISH.ordinal), TrackDao.Properties.State.eq(RecordState.COMPLETE.ordinal))
                .orderDesc(TrackDao.Properties.StartTime)
                .limit(pageSize)
                .offset(0)

        val list = query.list()
        // The offset restarts at the size of this page. A load-more after a refresh then continues
        // from there instead of from the old offset.
        pageOffset = list.size
        populateList(list, false)
        // Ends the pull-to-refresh state.
        strokeList.refreshComplete(0)
    }

    private fun loadMoreData() {
        val query = app.daoSession.trackDao.queryBuilder()
                .whereOr(TrackDao.Properties.State.eq(RecordState.UPLOAD_FINISH.ordinal), TrackDao.Properties.State.eq(RecordState.COMPLETE.ordinal))
                .orderDesc(TrackDao.Properties.StartTime)
                .limit(pageSize)
                .offset(pageOffset)
        val list = query.list()
        // Example: offset 3 and a page of 3 rows gives offset 6. An empty page leaves it
        // unchanged.
        pageOffset += list.size

        populateList(list, true)
        strokeList.refreshComplete(list.size)
        if (list.size == 0) {
            // An empty page stops further load-more requests.
            strokeList.setNoMore(true)
        }
    }

    private fun populateList(list: List<Track>, isMore: Boolean) {
        // A first load or a refresh replaces the rows, and load-more appends to them.
        if (!isMore) {
            dataList.clear()
        }
        list.forEach {
            // Rows store the mode's display label, not its number.
            val modeLabel = DriveModeDialog.getLabel(it.mode)
            dataList.add(toSummary(it, modeLabel))
        }

        mLRecyclerViewAdapter.notifyDataSetChanged()

        // The empty view appears only when a replacing load finds nothing. An empty load-more
        // keeps the existing list visible.
        if (list.isEmpty() && !isMore) {
            layoutEmpty.visibility = View.VISIBLE
            strokeList.visibility = View.GONE
        } else {
            layoutEmpty.visibility = View.GONE
            strokeList.visibility = View.VISIBLE
        }
    }

    // mode holds the display label, not the numeric mode. A trip uploaded without a geocoded
    // address has null ones; the detail screen looks up empty ones.
    private fun toSummary(track: Track, modeLabel: String): Summary {
        return Summary(track.mileage, track.trackFile, track.startAddress.orEmpty(), track.endAddress.orEmpty()
                , track.startTime, track.endTime, track.score
                , track.scoreSuddenChangeLane, track.scoreOverSpeed, track.scoreTurn, track.scoreSuddenBrake
                , track.scoreOverAcce, track.scoreUsePhone, mode = modeLabel)
    }

    private fun initAdapter() {
        mAdapter = StrokeListAdapter(this, dataList)
        // The wrapper adds the list's refresh and load-more handling around the row adapter, and
        // all notifications go through it.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)

        strokeList.setupList(this, mLRecyclerViewAdapter, true)
        val divider = DividerDecoration.Builder(this).setHeight(R.dimen.qb_px_10).setPadding(R.dimen.qb_px_0)
                .setColorResource(R.color.colorHomeItemBg).build()
        strokeList.addItemDecoration(divider)
    }

    /** 将驾驶模式更新到本地数据和 UI */
    private fun applyModeToItem(track: Track, mode: Int, position: Int, tvMode: TextView) {
        track.setMode(mode)
        app.daoSession.trackDao.insertOrReplace(track)

        val modeLabel = DriveModeDialog.getLabel(mode)
        // The Summary and the shown TextView are updated directly without notifying the adapter,
        // so only this row changes on screen.
        dataList[position].mode = modeLabel
        // Example: a label "X" is shown as "X模式".
        tvMode.text = modeLabel + "模式"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only when the result intent carries isMode = true. A missing intent or a false
        // flag leaves the list as it is.
        data?.getBooleanExtra("isMode", false)?.let {
            if (it) {
                if (selectedPosition != -1) {
                    // If the result has no mode extra, -1 is passed to getLabel.
                    dataList[selectedPosition].mode = DriveModeDialog.getLabel(data.getIntExtra("mode", -1))
                    mLRecyclerViewAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a page-view event to Umeng analytics each time the screen resumes.
        MobclickAgent.onEvent(this,"drivedetail_pv")
        // The adapter also receives the resume, pause and destroy lifecycle calls.
        mAdapter.onResume()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter.onDestroy()
    }


    override fun getLayoutId(): Int {
        return R.layout.home_activity_stroke
    }
}
