/*
 * Binds activity items to list rows by loading each item's image, then swapping the image's
 * constraint anchors between even and odd positions.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.velbedex.renberio.R
import com.velbedex.renberio.entity.reponse.Activity
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class ActivityAdapter(context: Context, data: ArrayList<Activity>) :
    BaseListAdapter<Activity>(context, data) {
    override fun getLayoutId(): Int = R.layout.item_home3_activity
    /**
     * Even rows set q to clActivity and s to -1, and odd rows do the reverse; position 3, for
     * example, takes the else branch.
     */
    override fun convert(holder: BaseViewHolder, data: Activity, position: Int) {
        holder.loadImage(R.id.imgItem, data.img)
        var layoutParams: ConstraintLayout.LayoutParams
        (holder.findView<ImageView>(R.id.imgItem).layoutParams as ConstraintLayout.LayoutParams).apply {
            layoutParams = this
            // Alternate the image side for even and odd rows
            if (position % 2 == 0) {
                this.q = R.id.clActivity
                this.s = -1
            } else {
                this.q = -1
                this.s = R.id.clActivity
            }
        }
        // Assigning the params back makes the view apply the changed anchors, since editing the
        // object in place does not request a new layout.
        holder.findView<ImageView>(R.id.imgItem).layoutParams = layoutParams
    }
}
