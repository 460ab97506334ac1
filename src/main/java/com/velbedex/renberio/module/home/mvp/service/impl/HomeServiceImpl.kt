/*
 * Builds the home screen's driving data from locally stored trips that match this platformId and
 * have mode 0, and from the remote API. loadStatistics runs on an IO coroutine: it totals all
 * trips, then for each of 15 start days it averages trip scores over 14 dates, weighted by
 * mileage. That pass fills the six trend lists, the 15-row chart table, the badge list and the
 * drive index list, and the results go to the callback on the main thread. These fields are reused
 * instance state, emptied by clearAll and buildDriveIndex at the start of each run. loadSuggestion
 * reads only the newest trip, while the agreement and user info calls pass RenberioApi results to
 * the callback.
 */
package com.velbedex.renberio.module.home.mvp.service.impl

import android.content.Context
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.app.AppApplication
import com.velbedex.renberio.entity.Score
import com.velbedex.renberio.greendao.TrackDao
import com.velbedex.renberio.module.achievement.entity.BadgeScore
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.module.home.entity.StrokeInfo
import com.velbedex.renberio.module.home.mvp.service.HomeService
import com.google.gson.Gson
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.DateUtils
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeServiceImpl : HomeService {
    /**
     * Day 0's rounded score; it is set on the IO thread and then saved and reported in the
     * main-thread block of the same run.
     */
    private var score: Int = 0
    /**
     * Set before the launch and cleared only as the last step of the main-thread block, so any
     * loadStatistics call in between returns without doing anything.
     */
    private var statisticsRunning: Boolean = false
    /**
     * The order is fixed by init: speed, acceleration, brake, turn, lane change, phone. Each list
     * gets one value per start day, so after a run each holds 15 values, with index 0 for day 0.
     */
    private val trendLists: ArrayList<ArrayList<Int>> = ArrayList()
    /**
     * Scratch list for one window's trip scores; it is emptied at the end of each day's pass so
     * windows do not mix.
     */
    private val scoreList: ArrayList<Score> = ArrayList()
    /**
     * Read once at construction and used by every query, so a platformId saved later is not seen
     * by this instance.
     */
    private val platformId: String = AppConfigPrefs.getString("platformId")
    /**
     * 15 rows of [x, score] with x from 1 to 15; loadStatistics rewrites only column 1, row 14 for
     * day 0 down to row 0 for day 14.
     */
    private val scoreTable: Array<FloatArray> = Array(15) { floatArrayOf((it + 1).toFloat(), 0f) }
    private val badgeScoreList: ArrayList<BadgeScore> = ArrayList()
    /**
     * hasValueList and dayTimeList get 14 entries each, one per offset date, and only during the
     * day 0 pass.
     */
    private var hasValueList: ArrayList<Boolean> = ArrayList()
    private var dayTimeList: ArrayList<Long> = ArrayList()

    private val speedTrendData: ArrayList<Int> = ArrayList()
    private val overAcctTrendData: ArrayList<Int> = ArrayList()
    private val suddenBrakeTrendData: ArrayList<Int> = ArrayList()
    private val turnTrendData: ArrayList<Int> = ArrayList()
    private val suddenChangeLaneTrendData: ArrayList<Int> = ArrayList()
    private val usePhoneTrendData: ArrayList<Int> = ArrayList()

    private val driveIndexList: ArrayList<DriveIndexEntity> = ArrayList()

    init {
        trendLists.add(speedTrendData)
        trendLists.add(overAcctTrendData)
        trendLists.add(suddenBrakeTrendData)
        trendLists.add(turnTrendData)
        trendLists.add(suddenChangeLaneTrendData)
        trendLists.add(usePhoneTrendData)
    }

    override fun loadSuggestion(context: Context, callback: HomeService.ServiceCallback) {
        val app = context.applicationContext as AppApplication
        // Sorted newest first and limited to one, so only the latest trip decides the suggestion.
        var trackLists =
            app.daoSession.trackDao.queryBuilder().where(TrackDao.Properties.PlatformId.eq(platformId))
                .where(TrackDao.Properties.Mode.eq(0)).orderDesc(TrackDao.Properties.StartTime)
                .limit(1).list()
        // With no matching trip, the callback is never invoked.
        if (trackLists != null && trackLists.size > 0) {
            val track = trackLists[0]
            //5大评分
            var scoreArr = arrayOf(
                track.scoreOverSpeed,//车速
                track.scoreOverAcce,//急加速
                track.scoreSuddenBrake,//急刹车
                track.scoreTurn,//急转弯
                track.scoreUsePhone//开车使用手机
            )
            // The category with the lowest score picks the suggestion; on a tie the earliest in
            // scoreArr wins.
            var lowestIndex = scoreArr.indexOf(scoreArr.min())
            var title = ""
            var suggest = ""
            // The index of the minimum is always 0 to 4 here, so one branch always sets both
            // strings; scores 90, 70, 85, 80, 95 give index 1, acceleration.
            when (lowestIndex) {
                0 -> {
                    title = context.resources.getString(R.string.str_drive_suggest_speed)
                    suggest = context.resources.getString(R.string.str_drive_suggest_speed_suggest)
                }
                1 -> {
                    title = context.resources.getString(R.string.str_drive_suggest_over_acct)
                    suggest = context.resources.getString(R.string.str_drive_suggest_over_acct_suggest)
                }
                2 -> {
                    title = context.resources.getString(R.string.str_drive_suggest_sudden_brake)
                    suggest = context.resources.getString(R.string.str_drive_suggest_sudden_brake_suggest)
                }
                3 -> {
                    title = context.resources.getString(R.string.str_drive_suggest_sudden_turn)
                    suggest = context.resources.getString(R.string.str_drive_suggest_sudden_turn_suggest)
                }
                4 -> {
                    title = context.resources.getString(R.string.str_drive_suggest_use_phone)
                    suggest = context.resources.getString(R.string.str_drive_suggest_use_phone_suggest)
                }
            }
            callback.onInfo(title, suggest)
        }
    }

    override fun loadStatistics(app: AppApplication, callback: HomeService.ServiceCallback) {
        if (statisticsRunning)
            return
        statisticsRunning = true
        GlobalScope.launch(Dispatchers.IO) {
            // Empties the previous run's lists before refilling them; scoreList and driveIndexList
            // are emptied elsewhere.
            clearAll()
            var totalMileage = 0.0
            var totalNum = 0
            var totalTime = 0L
            var trackSize = 0
            // These totals cover every stored trip regardless of date and feed only the StrokeInfo
            // card; trackSize also decides the no-data state.
            val dao = app.daoSession.trackDao
            //获取所有行程
            dao.queryBuilder().where(TrackDao.Properties.PlatformId.eq(platformId))
                .where(TrackDao.Properties.Mode.eq(0)).list().let {
                    trackSize = it.size
                    it.forEach { item ->
                        totalMileage += item.mileage
                        totalNum++
                        totalTime += item.length
                    }
                }
            // Each start day averages the dates at offsets day to day+13, so neighbouring windows
            // share 13 dates, and the 15 days need 210 queries in all.
            for (day in 0 until 15) {
                // Shadows the all-trip total; this one is the window's mileage, the denominator
                // for the weights below.
                var totalMileage = 0.0
                for (offset in 0 until 14) {
                    // DateUtils gives the date string for the shifted day, and the like clause
                    // matches trips whose StartTime begins with it.
                    val startTime = DateUtils.formatDateYmd(Date(), day + offset)
                    //14天
                    var trackList =
                        dao.queryBuilder().where(TrackDao.Properties.PlatformId.eq(platformId))
                            .where(TrackDao.Properties.StartTime.like("$startTime%"))
                            .where(TrackDao.Properties.Mode.eq(0)).list()

                    var dayTime: Long = 0
                    for (track in trackList) {
                        dayTime += track.length
                        val score = Score.getScore(track)
                        //行程详细的评分
                        scoreList.add(score)
                        totalMileage += track.mileage
                    }
                    // Only the day 0 pass records these, with offset running 0 to 13, so both
                    // lists end with 14 entries indexed by offset.
                    if (day == 0) {
                        hasValueList.add(trackList.isNotEmpty())
                        dayTimeList.add(dayTime)
                    }
                }

                var overspeed = 0.0
                var overAcct = 0.0
                var suddenBrake = 0.0
                var suddenChangeLane = 0.0
                var turn = 0.0
                var usePhone = 0.0
                var dayScore = 0.0
                // Weights are mileage shares: trips of 30 and 10 km scoring 80 and 60 give 0.75*80
                // + 0.25*60 = 75. A trip scoring 0 adds nothing to dayScore, but its mileage stays
                // in the total. With no trips, every value stays 0.
                scoreList.forEach {
                    val weight = it.mileage / totalMileage
                    if (it.score != 0) {
                        dayScore += weight * it.score
                    }
                    overspeed += it.scoreOverSpeed * weight
                    overAcct += it.scoreOverAcct * weight
                    suddenBrake += it.scoreSuddenBrake * weight
                    suddenChangeLane += it.scoreSuddenChangeLane * weight
                    turn += it.scoreTurn * weight
                    usePhone += it.scoreUsePhone * weight
                }
                // Adding 0.5 before toInt rounds half up for non-negative values, so 74.5 becomes
                // 75 and 74.4 stays 74.
                speedTrendData.add((overspeed + 0.5).toInt())
                overAcctTrendData.add((overAcct + 0.5).toInt())
                suddenBrakeTrendData.add((suddenBrake + 0.5).toInt())
                suddenChangeLaneTrendData.add((suddenChangeLane + 0.5).toInt())
                turnTrendData.add((turn + 0.5).toInt())
                usePhoneTrendData.add((usePhone + 0.5).toInt())

                scoreList.clear()

                val finalScore = (dayScore + 0.5).toInt()
                if (day == 0)
                    score = finalScore
                // Day 0 lands in the last row (x 15) and day 14 in the first row (x 1).
                scoreTable[scoreTable.size - 1 - day][1] = finalScore.toFloat()

                // Only days 0 to 13 make badges. Index day is valid because each trend list and
                // both day 0 lists already hold that entry. A badge pairs the window score of day
                // d with the duration and flag of the single date at offset d.
                if (day < 14) {
                    badgeScoreList.add(
                        BadgeScore(
                            finalScore,
                            speedTrendData[day],
                            overAcctTrendData[day],
                            suddenBrakeTrendData[day],
                            turnTrendData[day],
                            usePhoneTrendData[day],
                            dayTimeList[day],
                            hasValueList[day]
                        )
                    )
                }
            }
            //存储徽章之星的数据
            AppConfigPrefs.saveString("badge_score", Gson().toJson(badgeScoreList))
            //驾驶指数
            //五大评分获取
            var charts = arrayListOf<Int>()
            // Takes element 0 of each trend list, the day 0 values, in trendLists order, so charts
            // has six entries.
            trendLists.forEach {
                charts.add(it[0])
            }
            // When there are no stored trips at all, every entry is marked empty.
            buildDriveIndex(charts, trackSize <= 0)
            // Results and the running flag are handed over on the main thread; the view keeps
            // copies, since the next run clears and refills these lists and the table.
            withContext(Dispatchers.Main) {
                //统计所有评分
                AppConfigPrefs.saveInt("score", score)
                callback.onScore(score)
                //统计卡片信息
                val strokeInfo =
                    StrokeInfo(
                        (totalMileage + 0.5).toInt().toString(),
                        ((totalTime.toFloat() / 60000f) + 0.5f).toInt(),
                        totalNum
                    )
                callback.onStrokeInfo(strokeInfo)
                //图表
                callback.onPoints(Array(scoreTable.size) { scoreTable[it].copyOf() })
                //驾驶指数数据
                callback.onDriveIndex(driveIndexList.map { it.copy(trendData = it.trendData.toList()) })
                //驾驶指数趋势图
                callback.onTrend(trendLists.map { it.toList() }, charts)
                // onFinished is called only when no trips exist; otherwise the callback receives
                // the data without it.
                if (trackSize <= 0) {
                    callback.onFinished()
                }
                statisticsRunning = false
            }
        }
    }

    /**
     * scoreTable is left alone, because every run rewrites its whole score column.
     */
    private fun clearAll() {
        trendLists.forEach {
            it.clear()
        }
        badgeScoreList.clear()
        hasValueList.clear()
        dayTimeList.clear()
    }

    /**
     * Takes charts in trendLists order; index 4, lane change, gets no entry. The trend lists
     * passed in are the ones clearAll empties on the next run, so the view is handed copies.
     */
    private fun buildDriveIndex(charts: MutableList<Int>, isNoData: Boolean) {
        // Emptied here rather than in clearAll; the entries hold the live trend lists, not copies.
        driveIndexList.clear()
        //速度
        driveIndexList.add(
            DriveIndexEntity(
                "速度",
                R.drawable.ic_speed,
                charts[0],
                speedTrendData,
                isEmpty = isNoData
            )
        )
        //急加速
        driveIndexList.add(
            DriveIndexEntity(
                "急加速",
                R.drawable.ic_acceleration,
                charts[1],
                overAcctTrendData,
                isEmpty = isNoData
            )
        )
        //急刹车
        driveIndexList.add(
            DriveIndexEntity(
                "急刹车",
                R.drawable.ic_brake,
                charts[2],
                suddenBrakeTrendData,
                isEmpty = isNoData
            )
        )
        //急转弯
        driveIndexList.add(
            DriveIndexEntity(
                "急转弯",
                R.drawable.ic_turn,
                charts[3],
                turnTrendData,
                isEmpty = isNoData
            )
        )
        //开车使用手机
        driveIndexList.add(
            DriveIndexEntity(
                "开车使用手机",
                R.drawable.ic_phone,
                charts[5],
                usePhoneTrendData,
                isEmpty = isNoData
            )
        )
    }

    /**
     * This method and the two below it delegate to RenberioApi, and any result that comes back
     * through the lambda goes to the callback unchanged.
     */
    override fun checkUserAgreement(callback: HomeService.ServiceCallback) {
        RenberioApi.fetchConsents { signed -> callback.onAgreementStatus(signed) }
    }

    override fun signUserAgreement() {
        RenberioApi.signUserAgreement()
    }

    override fun loadUserInfo(callback: HomeService.ServiceCallback) {
        RenberioApi.getUserInfo { info -> callback.onUserInfo(info) }
    }
}
