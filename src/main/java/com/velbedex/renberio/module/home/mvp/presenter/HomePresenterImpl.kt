package com.velbedex.renberio.module.home.mvp.presenter

import android.content.Context

import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo
import com.velbedex.renberio.module.home.mvp.HomeContract
import com.velbedex.renberio.module.home.mvp.service.HomeService

import java.util.ArrayList

/**
 * Passes each service callback straight to mView, unchanged, and keeps no state of its own.
 */
class HomePresenterImpl : HomeContract.HomePresenter, HomeService.ServiceCallback {
    /**
     * mService and mView must be assigned before any method runs; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mService: HomeService
    lateinit var mView: HomeContract.HomeView

    /**
     * Left empty, so refresh loads nothing; loadData asks the service for data.
     */
    override fun refresh() {
    }

    override fun onScore(score: Int) {
        mView.showScore(score)
    }

    override fun onInfo(info: String, suggest: String) {
        mView.showInfo(info, suggest)
    }

    override fun onPoints(points: Array<FloatArray>) {
        mView.showPoints(points)
    }

    override fun onStrokeInfo(strokeInfo: StrokeInfo) {
        mView.showStrokeInfo(strokeInfo)
    }

    override fun onUserInfo(userInfo: UserInfo) {
        mView.showUserInfo(userInfo)
    }

    override fun onFlag(flag: Boolean) {
        mView.showFlag(flag)
    }

    override fun onDriveIndex(dataList: List<DriveIndexEntity>) {
        mView.showDriveIndex(dataList)
    }

    override fun onTrend(trendData: List<List<Int>>, scoreList: ArrayList<Int>) {
        mView.showTrend(trendData, scoreList)
    }

    /**
     * When loading completes, the loading indicator is hidden.
     */
    override fun onFinished() {
        mView.hideLoading2()
    }

    /**
     * Passes this presenter as the callback, so results arrive in the overrides above.
     */
    fun attachContext(context: Context) {
        mService.loadWithContext(context, this)
    }

    fun attachApp(app: AppApplication) {
        mService.loadWithApp(app, this)
    }

    fun registerCallback() {
        mService.register(this)
    }

    fun loadData() {
        mService.loadData()
    }

    fun unregisterCallback() {
        mService.unregister(this)
    }
}
