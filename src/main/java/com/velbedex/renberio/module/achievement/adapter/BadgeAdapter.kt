/*
 * Binds each Badge to an item row, showing its name and icon and switching the row between an
 * earned look and a dimmed unearned look according to isGet.
 */
package com.velbedex.renberio.module.achievement.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.achievement.entity.Badge
import com.velbedex.renberio.module.achievement.ui.view.BadgeStateView
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class BadgeAdapter(
    context: Context,
    dataList: ArrayList<Badge>
) : BaseListAdapter<Badge>(context, dataList) {
    /**
     * Shared by all rows and overwritten on every bind, so it only ever holds the value for the
     * most recently bound badge.
     */
    private var alpha = 0.4f
    override fun getLayoutId(): Int {
        return R.layout.achievement_item_badge
    }

    override fun bindItem(holder: BaseViewHolder, data: Badge, position: Int) {
        holder.setText(R.id.tvBadgeName,data.name)
        holder.setImageResource(R.id.imgBadgeIcon,data.icon)
        // An earned badge gets State.often and full opacity; an unearned one gets State.NO and 0.4
        // opacity on both its icon and its name.
        val newState = if (data.isGet) BadgeStateView.State.often else BadgeStateView.State.NO
        holder.findView<BadgeStateView>(R.id.badgeStateView).setState(newState)
        alpha = if (data.isGet) 1f else 0.4f
        holder.findView<ImageView>(R.id.imgBadgeIcon).alpha = alpha
        holder.findView<TextView>(R.id.tvBadgeName).alpha = alpha
    }
}
