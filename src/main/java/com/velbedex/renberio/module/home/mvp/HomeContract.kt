/*
 * Defines the contract between the home screen view and its presenter, where the view offers one
 * show method for each kind of home data and the presenter adds nothing beyond Refreshable.
 */
package com.velbedex.renberio.module.home.mvp

import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo
import com.renberio.baselib.refresh.Refreshable

interface HomeContract {
    interface HomeView {
        //展示成绩
        fun showScore(score: Int)

        //展示用户信息
        fun showUserInfo(userInfo: UserInfo)

        /**
         * Receives the StrokeInfo that HomePresenterImpl forwards from the service's onStrokeInfo.
         */
        fun showStrokeInfo(strokeInfo: StrokeInfo)

        //展示提示
        fun showInfo(info: String, suggest: String)

        //展示各项指标情况
        fun showDriveIndex(dataList: List<DriveIndexEntity>)

        //显示评分列表
        fun showTrend(trendData: List<List<Int>>, scoreList: List<Int>)

        /**
         * The presenter passes the agreement status on from the service unchanged.
         */
        fun showAgreementStatus(signed: Boolean)

        //显示点集
        fun showPoints(points: Array<FloatArray>)

        //隐藏加载
        fun showNoData()
    }

    /**
     * Declares no members of its own, so the load methods exist only on HomePresenterImpl.
     */
    interface HomePresenter : Refreshable
}
