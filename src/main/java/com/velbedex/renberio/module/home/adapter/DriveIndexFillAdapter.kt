/*
 * Binds drive-index entries to rows that show a name, an icon, a five-star rating and a trend
 * chart. convert sets the text and icon and hands the entity to bindStarViews, which turns the
 * score into a star level for updateStarRating. It then gives the trend data to TrendView, first
 * setting a blue fill drawable when isFill is on.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.entity.DriveIndexEntity
import com.velbedex.renberio.weight.TrendView
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

/**
 * isFill defaults to true and decides whether each row's trend chart gets the fill_blue2 drawable.
 */
class DriveIndexFillAdapter(context: Context,
                            dataList: ArrayList<DriveIndexEntity>,
                            private val isFill: Boolean = true) : BaseListAdapter<DriveIndexEntity>(context,
    dataList) {
    override fun getLayoutId(): Int = R.layout.home_item_drive_index

    override fun convert(holder: BaseViewHolder, data: DriveIndexEntity, position: Int) {
        val imageViewList = ArrayList<ImageView>()
        holder.setInvisible(R.id.trendView, !data.isEmpty)
        holder.setText(R.id.tvName, data.name)
        holder.setImageResource(R.id.img, data.img)
        bindStarViews(holder, imageViewList, data)
        val trendView = holder.findView<TrendView>(R.id.trendView)
        if (isFill) {
            val fillBlue2 = ContextCompat.getDrawable(trendView.context, R.drawable.fill_blue2)
            // getDrawable can return null, so the fill is set only when the resource resolves.
            if (fillBlue2 != null) {
                trendView.setFillDrawable(fillBlue2)
            }
        }

        // The chart receives the trend data as a List, after any fill drawable has been applied.
        trendView.setData(data.trendData.toList())
    }

    /**
     * Collects the five star views in order. A score of 70 gives 70/100*5+0.5 = 4.0, so four
     * stars; 69 gives 3.95, which truncates to three.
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
        // Map the 0..100 score to a rounded 0..5 star level
        updateStarRating(((entity.score.toFloat() / 100) * 5 + 0.5f).toInt(), imageViewList)
    }

    /**
     * Resets every star to the light icon first, because recycled rows keep the previous item's
     * icons, then darkens the first level stars. A level above the list size, such as 6 from a
     * score of 120, darkens only the five that exist.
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
