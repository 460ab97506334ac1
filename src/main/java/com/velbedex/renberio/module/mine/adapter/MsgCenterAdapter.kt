/*
 * Fills each mine_item_msg_center_list row with the message's time and content. It also picks the
 * ivIcon image from the message type.
 */
package com.velbedex.renberio.module.mine.adapter

import android.content.Context
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.entity.MsgEntity
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class MsgCenterAdapter(context: Context,dataList: ArrayList<MsgEntity>):BaseListAdapter<MsgEntity>(context,dataList)
{

    override fun bindItem(holder: BaseViewHolder, data: MsgEntity, position: Int) {
        holder.setText2(R.id.tvTime,data.time)
        holder.setText2(R.id.tvContent,data.content)
        // Honor, notice, weather and road-condition types each map to their own icon. Any other
        // type falls back to the badge icon, the same one TYPE_HONOR uses.
        holder.setImageResource(R.id.ivIcon, when(data.type){
            MsgEntity.TYPE_HONOR -> R.drawable.ic_notification_badge
            MsgEntity.TYPE_NOTICE -> R.drawable.ic_notification_notification
            MsgEntity.TYPE_WEATHER -> R.drawable.ic_notification_weather
            MsgEntity.TYPE_ROAD_CONDITION -> R.drawable.ic_notification_road
            else-> R.drawable.ic_notification_badge})
    }

    override fun getLayoutId(): Int = R.layout.mine_item_msg_center_list
}
