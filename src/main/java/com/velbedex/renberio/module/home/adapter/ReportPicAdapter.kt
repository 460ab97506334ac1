/*
 * Shows report pictures from URLs or local file paths, each with either a delete button or a
 * capture-time label. For local paths the file is decoded directly and its name is parsed as a
 * timestamp for the label. Delete clicks go to a callback set through setOnDeleteClickListener.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView

import com.velbedex.renberio.R
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.ext.setShow
import com.renberio.baselib.utils.DateUtils2

/**
 * isShowRemake chooses between the delete button and the time label; isNet chooses URL loading
 * over local file decoding.
 */
class ReportPicAdapter(
    context: Context, dataList: List<String>,
    private val isShowRemake: Boolean = true,
    private val isNet: Boolean = false
) :
    BaseListAdapter<String>(context, dataList) {

    private var deleteCallback: ((Int) -> Unit)? = null
    override fun getLayoutId(): Int {
        return R.layout.item_report_pic_view
    }

    override fun convert(holder: BaseViewHolder, data: String, position: Int) {
        if (isNet) {
            holder.loadImage(R.id.imgPic, data)
        } else {
            holder.findView<ImageView>(R.id.imgPic).setImageBitmap(BitmapFactory.decodeFile(data))
            // A file name that is not a plain number throws NumberFormatException, which is
            // caught, leaving tvTime with whatever text it already held.
            try {
                // The local file name is the capture timestamp
                val d = data.split("/").last().replace(".jpg", "").toLong()
                holder.setText(
                    R.id.tvTime,
                    DateUtils2.formatDate(d, "yyyy-MM-dd HH:mm")
                )
            } catch (e: Exception) {
            }
        }
        // The delete button and the time label are never shown together; network images never have
        // their time text set here.
        holder.findView<View>(R.id.flDelete).setShow(isShowRemake)
        holder.findView<View>(R.id.tvTime).setShow(!isShowRemake)
        // Passes the position captured at bind time.
        holder.findView<View>(R.id.flDelete).setOnClickListener {
            deleteCallback?.invoke(position)
        }
    }

    fun setOnDeleteClickListener(callback: (Int) -> Unit) {
        deleteCallback = callback
    }
}
