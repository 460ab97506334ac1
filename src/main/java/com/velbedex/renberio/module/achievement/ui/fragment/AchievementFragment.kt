/*
 * Shows a ranking list along with the current user's own rank, score, name and avatar, and can
 * open an invite screen seeded with the rows around the user. fetchRankings calls
 * RenberioApi.getRanks, stores the user's own entry in myRanking and refills the rankings list,
 * which RankingAdapter reads from. startInviteFriends later uses that stored state. The adapters
 * are lateinit and set in initRankingList, so ranking results must not be applied before it runs.
 * Sticky EventBus events are received only between onStart and onStop; one opens the invite screen
 * and the other refreshes the user's name and avatar.
 */
package com.velbedex.renberio.module.achievement.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View

import com.velbedex.renberio.AnalyticsFragment
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.event.EventType
import com.velbedex.renberio.event.IntentEvent
import com.velbedex.renberio.event.UserInfoEvent
import com.velbedex.renberio.module.achievement.adapter.RankingAdapter
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.velbedex.renberio.module.achievement.ui.activity.BadgeActivity
import com.velbedex.renberio.module.achievement.ui.activity.InviteFriendsActivity
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.ext.loadImage
import com.renberio.baselib.ext.registerSafely
import com.renberio.baselib.ext.setupList
import com.renberio.baselib.ext.unregisterSafely
import com.renberio.baselib.utils.AppConfigPrefs
import kotlinx.android.synthetic.main.achievement_fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AchievementFragment : AnalyticsFragment() {
    /**
     * The user's own entry from the last response. It is null until a response arrives or when the
     * response has no entry for the user.
     */
    private var myRanking: Ranking? = null
    /**
     * RankingAdapter is given this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val rankings = arrayListOf<Ranking>()

    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter
    private lateinit var mRankingAdapter: RankingAdapter

    override fun getLayoutId(): Int = R.layout.achievement_fragment_home

    override fun initView() {
        swipeRefreshLayout.setColorSchemeColors(activity!!.resources.getColor(R.color.baseColorBlue))
        initRankingList()
        loadUserInfo()
    }

    override fun initListener() {
        fetchRankings()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rankings are refetched only when the fragment becomes visible and no rows have been
        // loaded yet; otherwise the cached rows stay.
        if (!hidden && rankings.isEmpty()) {
            fetchRankings()
        } else {
            if (tvUserLikeCount.text.toString().isNotEmpty()) {
                // the parsed count and the stored score are not used
                tvUserLikeCount.text.toString().toInt()
                AppConfigPrefs.getInt("score")
            }
        }
    }

    override fun initData() {
        // Both sizes are pixel values and are applied with COMPLEX_UNIT_PX, so they are not scaled
        // a second time.
        val selectedTextSize = activity!!.resources.getDimension(R.dimen.qb_px_20)
        val unselectedTextSize = activity!!.resources.getDimension(R.dimen.qb_px_16)

        llInviteFriends.setOnClickListener {
            MobclickAgent.onEvent(context, "achievements_invite_click")
            startInviteFriends()
        }

        tvTotalRanking.setOnClickListener {
            selectTotalRanking(selectedTextSize, unselectedTextSize)
        }

        tvAreaRanking.setOnClickListener {
            selectAreaRanking(selectedTextSize, unselectedTextSize)
        }

        imgRightArrow.setOnClickListener {
            activity?.startActivity<BadgeActivity>()
        }

        llGetBadge.setOnClickListener {
            activity?.startActivity<BadgeActivity>()
        }

        swipeRefreshLayout.setOnRefreshListener {
            fetchRankings()
        }
    }

    private fun fetchRankings() {
        RenberioApi.getRanks { success, ranking, myRank ->
            llInviteFriends.visibility = if (ranking?.size ?: 0 == 0)
                View.GONE
            else
                View.VISIBLE
            myRanking = myRank
            // Ends the list's refresh state and turns off load-more after every response, so new
            // data comes only from a full refetch.
            rankingList.refreshComplete(0)
            rankingList.setLoadMoreEnabled(false)
            // On failure the previous rows and rank stay on screen, but the refresh spinner is
            // still stopped below.
            if (success) {
                updateRankings(ranking, myRank)
            }
            swipeRefreshLayout.isRefreshing = false
        }
    }

    //初始化排行榜
    private fun initRankingList() {
        mRankingAdapter = RankingAdapter(activity!!, rankings)
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mRankingAdapter)
        rankingList.setupList(activity!!, mLRecyclerViewAdapter)
    }

    private fun loadUserInfo() {
        // The cached name and avatar are shown at once, then replaced by the network result when
        // getUserInfo calls back.
        val avatar = AppConfigPrefs.getString("avatar")
        val userName = AppConfigPrefs.getString("nickname")
        tvUserName.text = userName
        imgAvatar.loadImage(avatar, R.drawable.ic_demo_av)

        RenberioApi.getUserInfo {
            tvUserName.text = it.nickname
            imgAvatar.loadImage(it.avatar, R.drawable.ic_demo_av)
        }
    }

    //更新排行榜
    private fun updateRankings(list: List<Ranking>?, ranking: Ranking?) {
        rankings.clear()
        rankings.addAll(list!!)
        mLRecyclerViewAdapter.notifyDataSetChanged()
        // When ranking is null the text falls back to "0", but that view is hidden just below
        // anyway.
        tvRanking.text = ranking?.ranking?.toString() ?: "0"

        if (ranking == null) {
            tvUserLikeCount.visibility = View.GONE
            tvRanking.visibility = View.GONE
            tvNoRanking.visibility = View.VISIBLE
        } else {
            tvUserLikeCount.visibility = View.VISIBLE
            tvRanking.visibility = View.VISIBLE
            tvNoRanking.visibility = View.GONE
            // Any rank value of 3 or lower gets the tinted color, and every other rank gets black.
            if (ranking.ranking <= 3)
                tvRanking.setTextColor(Color.rgb(206, 167, 56))
            else
                tvRanking.setTextColor(Color.rgb(0, 0, 0))

            tvUserLikeCount.text = ranking.score.toString()
        }
    }

    //选中地区排行
    private fun selectAreaRanking(textSizeBig: Float, textSmall: Float) {
        tvAreaRanking.let {
            // Disabling the selected tab means a second tap on it does nothing, while the other
            // tab stays tappable. Only text size and weight change here; the list is not
            // refetched.
            it.isEnabled = false
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig)
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        tvTotalRanking.let {
            it.isEnabled = true
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmall)
            it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    //选中总排行
    private fun selectTotalRanking(textSizeBig: Float, textSmall: Float) {
        tvTotalRanking.let {
            it.isEnabled = false
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeBig)
            it.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }

        tvAreaRanking.let {
            it.isEnabled = true
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmall)
            it.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    private fun startInviteFriends() {
        val showRanking = arrayListOf<Ranking>()
        // The user's entry is found by equality, so the result is -1 when it is null or not in the
        // list. Example with 5 rows: index 2 sends rows 1–3, index 4 (the last row) sends rows
        // 3–4, and index 0 sends rows 0–1.
        val myRankIndex = rankings.indexOf(myRanking)
        if (myRankIndex > 0) {
            if (myRankIndex == rankings.size - 1) {
                showRanking.add(rankings[myRankIndex - 1])
                showRanking.add(rankings[myRankIndex])
            } else {
                if (rankings.size >= 3)
                    showRanking.add(rankings[myRankIndex - 1])
                showRanking.add(rankings[myRankIndex])
                showRanking.add(rankings[myRankIndex + 1])
            }
        } else if (myRankIndex == 0) {
            showRanking.add(rankings[0])
            if (rankings.size >= 2)
                showRanking.add(rankings[1])
        } else {
            // When the user is not in the list, a single placeholder row is built from stored
            // preferences, with both numeric fields set to zero.
            val userName = AppConfigPrefs.getString("nickname")
            val userAvatar = AppConfigPrefs.getString("avatar")
            val userPlatformId = AppConfigPrefs.getString("platformId")
            showRanking.add(Ranking(userName, userAvatar, userPlatformId,"",0,0))
        }

        val intent = Intent(activity, InviteFriendsActivity::class.java)
        intent.putExtra("ranking", showRanking)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started; sticky events posted while stopped arrive on registering here.
        EventBus.getDefault().registerSafely(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregisterSafely(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onIntentEvent(event: IntentEvent) {
        if (event.type == EventType.SHARE) {
            // The SHARE event is removed first, so it is not delivered again the next time onStart
            // registers this fragment.
            EventBus.getDefault().removeStickyEvent(event)
            startInviteFriends()
        }
    }

    /**
     * This event is never removed, so the latest user info is delivered again on every onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateUserInfo(userInfoEvent: UserInfoEvent) {
        tvUserName.text = userInfoEvent.userName
        imgAvatar.loadImage(userInfoEvent.avatar.orEmpty(), R.drawable.ic_demo_av)
    }

    /**
     * Lets code outside this fragment open the invite screen using the same row selection as the
     * invite button.
     */
    fun openInviteFriends() {
        startInviteFriends()
    }

    override fun onResume() {
        super.onResume()
        // A page-view event is logged on every resume, including returns from other screens.
        MobclickAgent.onEvent(context, "achievements_pv")
    }
}
