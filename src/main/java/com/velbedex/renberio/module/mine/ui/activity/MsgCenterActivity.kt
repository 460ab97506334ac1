/*
 * Lists messages of several kinds in a vertical LRecyclerView, with pull-to-refresh and load-more
 * turned off. msgEntities is the list given to the adapter. initListener fills it with fixed
 * entries of each type and then notifies the wrapping LRecyclerViewAdapter, so initView must have
 * built both adapters first.
 */
package com.velbedex.renberio.module.mine.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.adapter.MsgCenterAdapter
import com.velbedex.renberio.module.mine.entity.MsgEntity
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.renberio.baselib.base.BaseActivity
import kotlinx.android.synthetic.main.mine_activity_msg_center.*

class MsgCenterActivity : BaseActivity() {

    private val msgEntities = arrayListOf<MsgEntity>()
    private lateinit var mAdapter: MsgCenterAdapter
    private lateinit var mLRecyclerViewAdapter: LRecyclerViewAdapter


    override fun initView() {
        msgList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = MsgCenterAdapter(this, msgEntities)
        // LRecyclerViewAdapter wraps mAdapter, and change notifications go through this wrapper,
        // as in initListener.
        mLRecyclerViewAdapter = LRecyclerViewAdapter(mAdapter)
        msgList.adapter = mLRecyclerViewAdapter

        msgList.setLoadMoreEnabled(false)
        msgList.setPullRefreshEnabled(false)
    }

    override fun initListener() {
        msgEntities.add(MsgEntity(MsgEntity.TYPE_HONOR, "1天前", "您的徽章「节奏大师」已升级，快去接受这份荣耀吧"))
        msgEntities.add(MsgEntity(MsgEntity.TYPE_HONOR, "1天前", "恭喜您获得 「风雨无阻」徽章，快去领取吧"))

        msgEntities.add(MsgEntity(MsgEntity.TYPE_NOTICE, "3 月 10 日", "马上到续保的日子了，快去看看吧。马上到续保的日子了，快去看看吧"))
        msgEntities.add(MsgEntity(MsgEntity.TYPE_NOTICE, "3 月 10 日", "马上到续保的日子了，快去看看吧。马上到续保的日子了，快去看看吧"))

        msgEntities.add(MsgEntity(MsgEntity.TYPE_WEATHER, "3 月 10 日", "天气情况天气情况天气情况天气情况"))
        msgEntities.add(MsgEntity(MsgEntity.TYPE_ROAD_CONDITION, "3 月 10 日", "路况路况路况路况"))
        // One full refresh after all six adds rather than one notification per item.
        mLRecyclerViewAdapter.notifyDataSetChanged()
    }

    override fun afterInit() {
        imgBack.setOnClickListener { finish() }
    }

    override fun getLayoutId() = R.layout.mine_activity_msg_center
}
