/*
 * Binds leaderboard rows from Ranking entries and lets the user like a row's account through
 * RenberioApi.likeAccount. On success the Ranking object and the row's count are updated in place.
 * The like CheckBox cannot be clicked while a request is pending and is disabled once the entry is
 * liked. setLikeCountText formats every count the row shows.
 */
package com.velbedex.renberio.module.achievement.adapter

import android.content.Context
import android.graphics.Color
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.module.achievement.entity.Ranking
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.ext.loadImage

class RankingAdapter(
    context: Context,
    dataList: ArrayList<Ranking>
) : BaseListAdapter<Ranking>(context, dataList) {

    override fun getLayoutId(): Int {
        return R.layout.item_ranking_list
    }

    override fun bindItem(holder: BaseViewHolder, data: Ranking, position: Int) {
        // Rows at positions 0, 1 and 2 get a fixed gold-toned RGB color for the rank number; every
        // other row uses black.
        val rankColor = if (position < 3) Color.rgb(206, 167, 56) else Color.BLACK
        holder.findView<TextView>(R.id.tvTop).setTextColor(rankColor)
        holder.setText(R.id.tvOdometer, "${data.score}")
        holder.setText(R.id.tvName, data.name)
        holder.setText(R.id.tvTop, "${data.ranking}")

        holder.findView<ImageView>(R.id.imgAvatar).loadImage(data.avatar)
        holder.findView<CheckBox>(R.id.cbLiked).isClickable = false
        if (data.likeCount != -1) setLikeCountText(holder,data.likeCount)
        holder.findView<CheckBox>(R.id.cbLiked).isEnabled = !data.isLiked
        holder.findView<CheckBox>(R.id.cbLiked).setOnClickListener {
            // Blocks repeat taps until the request returns; the failure branch makes the box
            // clickable again.
            holder.findView<CheckBox>(R.id.cbLiked).isClickable = false
            RenberioApi.likeAccount ( data.platformId) { success ->
                if (success) {
                    data.isLiked = true

                    // The new count is read back from the displayed text: a shown "7  " trims to 7
                    // and becomes 8, while a shown "99+" fails to parse and falls back to 100.
                    data.likeCount = try {
                        holder.findView<TextView>(R.id.tvLikeCount).text.toString().trim().toInt()+1
                    } catch (e:NumberFormatException) {
                        100
                    }
                    holder.findView<CheckBox>(R.id.cbLiked).isEnabled = false
                    setLikeCountText(holder, data.likeCount)
                } else {
                    holder.findView<CheckBox>(R.id.cbLiked).isClickable = true
                }
            }
        }
        holder.findView<CheckBox>(R.id.cbLiked).isClickable = true
        holder.findView<CheckBox>(R.id.cbLiked).isEnabled = !data.isLiked
        setLikeCountText(holder,data.likeCount)
    }

    private fun setLikeCountText(holder : BaseViewHolder, likeCount:Int) {
        holder.setText(
            R.id.tvLikeCount,
            when {
                // Counts under 10 get two trailing spaces, 10 to 99 are shown as they are, and 100
                // or more read "99+": 7 gives "7  ", 42 gives "42", 150 gives "99+".
                likeCount < 10 -> "$likeCount  "
                likeCount < 100 -> "$likeCount"
                else -> "99+"
            })
    }
}
