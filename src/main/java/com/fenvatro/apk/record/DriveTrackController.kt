/*
 * Coordinates a bound TrackService so the app moves between motion detection, automatic track
 * collection and manual recording. Each entry point checks the persisted manual flag first. If the
 * flag is set, manual collection is resumed. Otherwise an unfinished track in the database
 * restarts auto collection, or detection is started, and detection's callback then starts auto
 * collection. When no service is bound yet, the work is stored in pendingCallback and runs once
 * from onServiceConnected; when one is bound, the work runs on trackService at once.
 */
package com.fenvatro.apk.record

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.fenvatro.apk.record.DataCollectionMachine.StateListener
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.barrier.BehaviorBarrierManager
import com.velbedex.renberio.common.ActivityDetectionManager
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.permission.LocationPermissionHelper
import com.velbedex.renberio.track.AutoCollection
import com.velbedex.renberio.track.DriveUploader
import com.velbedex.renberio.track.ManualRecordActivity
import com.velbedex.renberio.track.RecordState
import com.velbedex.renberio.track.TrackService
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.BrandUtils

object DriveTrackController : ServiceConnection {

    /**
     * Work queued while a bind is in flight. onServiceConnected invokes it once with the bound
     * service, or null, and then clears it. Each new bind request assigns over whatever was queued
     * before.
     */
    private var pendingCallback: ((TrackService?) -> Unit)? = null
    /**
     * Set only from the binder in onServiceConnected and cleared in onServiceDisconnected, so
     * every use here needs a null check or a bind.
     */
    var trackService: TrackService? = null
        private set

    //标记是否处于手动录制，状态会持久化保存
    private var manualFlag = AppConfigPrefs.getBoolean("manual")

    /**
     * While an auto track records, detection is paused; when the brand check passes, activity
     * barriers and activity updates every 60000 ms are also registered. onTrackEnded reverses both
     * steps so detection can pick up the next drive.
     */
    private val autoTrackListener = object : StateListener {
        override fun onStarted() {}
        override fun onStopped() {}
        override fun onStateChanged(state: RecordState) {}
        override fun onRecording() {
            if (BrandUtils.isHuaweiOrHonor()) {
                BehaviorBarrierManager.registerActivityBarriers(AppContextHolder.context)
                ActivityDetectionManager.requestActivityUpdates(AppContextHolder.context, 60000L)
            }
            trackService?.stopDetection()
        }
        override fun onTrackEnded(success: Boolean) {
            if (BrandUtils.isHuaweiOrHonor()) {
                BehaviorBarrierManager.unregisterActivityBarriers(AppContextHolder.context)
                ActivityDetectionManager.scheduleDetection(AppContextHolder.context)
            }
            trackService?.startDetection()
        }
    }

    /**
     * Lets a manual track that ends inside the service, not through stopRecord, still stop manual
     * collection, clear the persisted flag and restart detection, in the same order as
     * ManualRecorderImpl.stopRecord.
     */
    private val manualEndListener = object : StateListener {
        override fun onStarted() {}
        override fun onStopped() {}
        override fun onStateChanged(state: RecordState) {}
        override fun onRecording() {}
        override fun onTrackEnded(success: Boolean) {
            // With no bound service nothing runs, and the flag stays true.
            trackService?.also {
                it.stopManualCollection()
                setManualFlag(false)
                onManualEnd()
            }
        }
    }

    /**
     * An unfinished track in the database takes priority. Otherwise detection starts, except when
     * the brand check passes and ActivityDetectionManager reports a recent detection; in that case
     * nothing is started here.
     */
    private fun startAutoTrackFlavors() {
        LogUploader.log("DriveTrack startAutoTrackFlavors")
        if (hasRecordingTrack()) {
            LogUploader.log("has recoding track, start track")
            startAutoTrack()
        } else {
            if (BrandUtils.isHuaweiOrHonor()) {
                if (ActivityDetectionManager.isRecentlyDetected()) return
                LogUploader.log("activity detection failure, start detection")
                startDetection()
            } else {
                LogUploader.log("not huawei, start detection")
                startDetection()
            }
        }
    }

    /**
     * Requires location permission and otherwise returns after only a log line. The detection
     * callback is wired to startAutoTrack.
     */
    private fun startDetection() {
        LogUploader.log("DriveTrack call startDetection")
        if (!LocationPermissionHelper.PermissionChecker.hasLocationPermissions(AppContextHolder.context)) {
            LogUploader.log("not have location permission, return")
            return
        }
        // When unbound, the bind with reason "detection" is sent first, and setting the listener
        // and starting detection wait in pendingCallback. The bound branch does both steps
        // immediately.
        trackService.let {
            if (it == null) {
                AppContextHolder.context.bindService(
                    Intent(AppContextHolder.context, TrackService::class.java).putExtra("reason", "detection"),
                    this, Context.BIND_AUTO_CREATE
                )
                pendingCallback = {
                    it?.setOnDetectionListener {
                        startAutoTrack()
                    }
                    it?.startDetection()
                }
            } else {
                it.setOnDetectionListener {
                    startAutoTrack()
                }
                it.startDetection()
            }
        }
    }

    /**
     * When bound, autoTrackListener is attached and auto collection is started. When unbound, the
     * deferred callback only attaches the listener.
     */
    private fun startAutoTrack() {
        LogUploader.log("DriveTrack call startAutoTrack")
        if (!LocationPermissionHelper.PermissionChecker.hasLocationPermissions(AppContextHolder.context)) {
            LogUploader.log("not have location permission, return")
            return
        }
        trackService.let {
            if (it == null) {
                AppContextHolder.context.bindService(
                    Intent(AppContextHolder.context, TrackService::class.java).putExtra("reason", "auto_track"),
                    this, Context.BIND_AUTO_CREATE
                )
                pendingCallback = {
                    it?.setOnAutoCollectionListener(autoTrackListener)
                }
            } else {
                it.setOnAutoCollectionListener(autoTrackListener)
                it.startAutoCollection()
            }
        }
    }

    /**
     * When bound, manual collection is started before manualEndListener is attached. When unbound,
     * the deferred callback only attaches the listener.
     */
    private fun resumeManualTrack() {
        LogUploader.log("DriveTrack call resumeManualTrack")
        if (!LocationPermissionHelper.PermissionChecker.hasLocationPermissions(AppContextHolder.context)) {
            LogUploader.log("not have location permission, return")
            return
        }
        trackService.let {
            if (it == null) {
                AppContextHolder.context.bindService(
                    Intent(AppContextHolder.context, TrackService::class.java).putExtra("reason", "resume_manual_track"),
                    this, Context.BIND_AUTO_CREATE
                )
                pendingCallback = {
                    it?.setOnManualCollectionListener(manualEndListener)
                }
            } else {
                it.startManualCollection()
                it.setOnManualCollectionListener(manualEndListener)
            }
        }
    }

    /**
     * Matches the stored enum ordinal, so any row in RECORDING or CALCULATING counts. For example,
     * a track left at CALCULATING when the process died returns true. Reordering RecordState would
     * change which rows match.
     */
    fun hasRecordingTrack(): Boolean {
        return AppContextHolder.context.daoSession.trackDao.queryBuilder().whereOr(
            TrackDao.Properties.State.eq(RecordState.RECORDING.ordinal),
            TrackDao.Properties.State.eq(RecordState.CALCULATING.ordinal)
        ).list().isNotEmpty()
    }

    /**
     * Clearing the cached service makes the next request bind again; pendingCallback is left as it
     * is.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        LogUploader.log("DriveTrack onServiceDisconnected")
        trackService = null
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        LogUploader.log("DriveTrack onServiceConnected: binder is null? ${binder == null}")
        if (binder != null) {
            // Assumes an in-process TrackService.LocalBinder; any other binder type throws
            // ClassCastException.
            trackService = (binder as TrackService.LocalBinder).service
        }
        // Runs even when binder was null, receiving whatever trackService holds, and is then
        // dropped so it cannot run twice.
        pendingCallback?.invoke(trackService)
        pendingCallback = null
    }

    /**
     * 启动后的处理
     */
    fun onApplicationCreate(app: AppApplication) {
        LogUploader.log("DriveTrack onApplicationCreate")
        DriveUploader.reuploadIfNeed()
        // The persisted flag decides: a manual recording that was running when the process ended
        // is resumed; otherwise the auto-mode choice runs.
        if (isManualRecording()) {
            resumeManualTrack()
        } else {
            startAutoTrackFlavors()
        }
    }

    /**
     * 某界面打开时的处理，主要用来启动手动录制界面
     */
    fun onActivityOpen(activity: Activity) {
        LogUploader.log("DriveTrack onActivityOpen")
        // Reopens the manual recording screen with start_immediately whenever the flag is set, so
        // a resumed manual session gets its screen back.
        if (isManualRecording()) {
            activity.startActivity(Intent(activity, ManualRecordActivity::class.java).putExtra("start_immediately", true))
        }
    }

    /**
     * 行为检测事件回调，开启自动录制或恢复手动录制
     */
    fun onDetection() {
        LogUploader.log("DriveTrack onDetection")
        // A manual recording takes priority over the detection event and is resumed instead of
        // starting auto collection.
        if (isManualRecording()) {
            LogUploader.log("manual, return")
            resumeManualTrack()
            return
        } else {
            startAutoTrack()
        }
    }

    /**
     * 行为事件检测被禁用时，重新启动轨迹检测
     */
    fun onDetectionDisable() {
        LogUploader.log("DriveTrack onDetectionDisable")
        // While manual, detection stays off as onManualStart left it.
        if (isManualRecording()) {
            LogUploader.log("manual, return")
            return
        } else {
            startAutoTrackFlavors()
        }
    }

    /**
     * 手动录制开始时停止位置变化检测
     */
    fun onManualStart() {
        LogUploader.log("DriveTrack onManualStart")
        trackService?.stopDetection()
    }

    /**
     * 手动录制结束时，若行为检测未开启，开启位置变化检测
     */
    fun onManualEnd() {
        LogUploader.log("DriveTrack onManualEnd")
        // Detection restarts unless the brand check passes and a recent activity detection is
        // reported. For example, when the brand check fails, detection always restarts.
        if (!BrandUtils.isHuaweiOrHonor() || !ActivityDetectionManager.isRecentlyDetected()) {
            trackService?.startDetection()
        }
    }

    fun isManualRecording(): Boolean {
        LogUploader.log("hasRecordingManual: flag: $manualFlag")
        return manualFlag
    }

    /**
     * Memory and the "manual" preference are kept in step, so the value survives process death and
     * is read back when the object initialises.
     */
    fun setManualFlag(flag: Boolean) {
        manualFlag = flag
        AppConfigPrefs.saveBoolean("manual", flag)
    }

    interface ManualRecorder {
        fun startRecord()
        fun stopRecord()
        fun setListener(listener: StateListener?)
        fun getState(): RecordState?
        fun isRecording(): Boolean
        fun release()
    }

    /**
     * When already bound, the callback runs synchronously before this returns. Otherwise it runs
     * after binding, with null if no service arrived. Here the callback is queued before
     * bindService is called.
     */
    fun getManualController(callback: (ManualRecorder?) -> Unit) {
        if (trackService == null) {
            pendingCallback = {
                LogUploader.log("DriveTrack getManualController: trackService is null? ${trackService == null}")
                callback(if (trackService != null) ManualRecorderImpl() else null)
            }
            AppContextHolder.context.bindService(
                Intent(AppContextHolder.context, TrackService::class.java).putExtra("reason", "manual_track"),
                this, Context.BIND_AUTO_CREATE
            )
        } else {
            callback.invoke(ManualRecorderImpl())
        }
    }

    /**
     * Holds no state of its own; each call reads DriveTrackController.trackService at call time,
     * so after a disconnect the calls do nothing.
     */
    class ManualRecorderImpl : ManualRecorder {
        override fun startRecord() {
            LogUploader.log("ManualController startRecord")
            // Collection starts first, detection then stops through onManualStart, and the flag is
            // persisted last.
            trackService?.also {
                it.startManualCollection()
                onManualStart()
                setManualFlag(true)
            }
        }

        override fun stopRecord() {
            LogUploader.log("ManualController stopRecord")
            trackService?.also {
                it.stopManualCollection()
                // The flag is cleared before onManualEnd so that isManualRecording already reads
                // false.
                setManualFlag(false)
                onManualEnd()
            }
        }

        override fun setListener(listener: StateListener?) {
            trackService?.setOnManualCollectionListener(listener)
        }

        override fun getState(): RecordState? {
            return trackService?.recordState
        }

        override fun isRecording(): Boolean {
            // True only when the service's current recorder is an AutoCollection instance; false
            // when unbound.
            return trackService?.recorder is AutoCollection
        }

        /**
         * Puts manualEndListener back in place of a screen's listener, so a manual track ending
         * with no screen open still clears the flag and restarts detection.
         */
        override fun release() {
            LogUploader.log("ManualController release")
            trackService?.setOnManualCollectionListener(manualEndListener)
        }
    }
}
