/*
 * Relays home-screen data from the service to the view. Each load method calls HomeService and
 * passes itself as the ServiceCallback, and each callback forwards its result unchanged to the
 * matching HomeView show method. Both mService and mView are lateinit, so they must be assigned
 * before any load or callback runs, or an UninitializedPropertyAccessException is thrown.
 */
package com.velbedex.renberio.module.home.mvp.presenter

import android.content.Context

import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo
import com.velbedex.renberio.module.home.mvp.HomeContract
import com.velbedex.renberio.module.home.mvp.service.HomeService

import java.util.ArrayList

class HomePresenterImpl : HomeContract.HomePresenter, HomeService.ServiceCallback {
    /**
     * Must be assigned from outside before any load method is called.
     */
    lateinit var mService: HomeService
    /**
     * Must be assigned before the service delivers any result, since every callback writes to it.
     */
    lateinit var mView: HomeContract.HomeView

    /**
     * Left empty, so refresh loads nothing; the load methods below ask the service for data.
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

    override fun onAgreementStatus(signed: Boolean) {
        mView.showAgreementStatus(signed)
    }

    override fun onDriveIndex(dataList: List<DriveIndexEntity>) {
        mView.showDriveIndex(dataList)
    }

    /**
     * The ArrayList from the service is passed on as the view's List parameter.
     */
    override fun onTrend(trendData: List<List<Int>>, scoreList: ArrayList<Int>) {
        mView.showTrend(trendData, scoreList)
    }

    /**
     * When there are no trips, the view shows its empty state.
     */
    override fun onFinished() {
        mView.showNoData()
    }

    fun loadSuggestion(context: Context) {
        mService.loadSuggestion(context, this)
    }

    fun loadStatistics(app: AppApplication) {
        mService.loadStatistics(app, this)
    }

    fun loadUserInfo() {
        mService.loadUserInfo(this)
    }

    fun signUserAgreement() {
        // Unlike the other calls, this passes no callback, so signing reports nothing back to the
        // view.
        mService.signUserAgreement()
    }

    fun checkUserAgreement() {
        // The status comes back through onAgreementStatus, which hands it to showAgreementStatus.
        mService.checkUserAgreement(this)
    }
}
