/*
 * Binds drive-index entries to a text variant of the rating row: a name, an optional info line, an
 * icon and five stars. Unlike the fill adapter it draws no trend chart, and the icon is set inside
 * bindStarViews along with the star views.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.widget.ImageView

import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class DriveIndexListAdapter(context: Context, dataList: ArrayList<DriveIndexEntity>) :
    BaseListAdapter<DriveIndexEntity>(context, dataList) {
    override fun getLayoutId(): Int = R.layout.home_item_drive_index2

    override fun convert(holder: BaseViewHolder, data: DriveIndexEntity, position: Int) {
        val imageViewList = ArrayList<ImageView>()
        holder.setText(R.id.tvName, data.name)

        // An empty info string hides the info view; otherwise the view is shown and filled, so a
        // recycled row never keeps an earlier item's text visible.
        when {
            data.info.isEmpty() -> {
                holder.setVisible(R.id.tvIndexInfo, false)
            }
            else -> {
                holder.setVisible(R.id.tvIndexInfo, true)
                holder.setText(R.id.tvIndexInfo, data.info)
            }
        }
        bindStarViews(holder, imageViewList, data)

    }

    /**
     * Gathers the five star views and sets the icon, then rounds the score the same way as the
     * fill adapter: a score of 30 gives 1.5+0.5 = 2 stars.
     */
    private fun bindStarViews(
        holder: BaseViewHolder,
        imageViewList: ArrayList<ImageView>,
        entity: DriveIndexEntity
    ) {
        imageViewList.clear()
        imageViewList.add(holder.findView(R.id.imgStart1))
        imageViewList.add(holder.findView(R.id.imgStart2))
        imageViewList.add(holder.findView(R.id.imgStart3))
        imageViewList.add(holder.findView(R.id.imgStart4))
        imageViewList.add(holder.findView(R.id.imgStart5))
        holder.setImageResource(R.id.img, entity.img)
        // Map the 0..100 score to a rounded 0..5 star level
        updateStarRating(((entity.score.toFloat() / 100) * 5 + 0.5f).toInt(), imageViewList)
    }

    /**
     * Clears every star to light before darkening the first level ones; a level of 0 or below,
     * such as from a score of 0, leaves all five light.
     */
    private fun updateStarRating(level: Int, imageViewList: List<ImageView>) {
        for (i in imageViewList) {
            i.setImageResource(R.drawable.ic_star_light)
        }
        for (i in 0 until level) {
            if (i < imageViewList.size) {
                imageViewList[i].setImageResource(R.drawable.ic_star_dark)
            }
        }
    }
}
