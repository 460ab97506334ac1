/*
 * Declares the home data source. Each load method takes a ServiceCallback and reports its results
 * through the callback's on-methods, while signUserAgreement takes no callback at all.
 */
package com.velbedex.renberio.module.home.mvp.service

import android.content.Context

import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.entity.UserInfo
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo

import java.util.ArrayList

interface HomeService {

    interface ServiceCallback {

        //数据加载完成
        fun onFinished()

        //展示成绩
        fun onScore(score: Int)

        //展示用户信息
        fun onUserInfo(userInfo: UserInfo)

        /**
         * HomePresenterImpl forwards this StrokeInfo unchanged to showStrokeInfo.
         */
        fun onStrokeInfo(strokeInfo: StrokeInfo)

        //展示提示
        fun onInfo(info: String, suggest: String)

        //展示各项指标情况
        fun onDriveIndex(dataList: List<DriveIndexEntity>)

        //显示评分列表
        fun onTrend(trendData: List<List<Int>>, scoreList: ArrayList<Int>)

        /**
         * HomePresenterImpl passes this flag straight to showAgreementStatus.
         */
        fun onAgreementStatus(signed: Boolean)

        //显示点集
        fun onPoints(points: Array<FloatArray>)
    }

    /**
     * Each load takes the callback its results go to.
     */
    fun loadSuggestion(context: Context, callback: ServiceCallback)

    /**
     * Takes the AppApplication itself rather than a plain Context.
     */
    fun loadStatistics(app: AppApplication, callback: ServiceCallback)

    fun loadUserInfo(callback: ServiceCallback)

    /**
     * Returns nothing and takes no callback, so a caller gets no result from signing.
     */
    fun signUserAgreement()

    /**
     * The caller learns the outcome only through the callback it passes in.
     */
    fun checkUserAgreement(callback: ServiceCallback)
}
