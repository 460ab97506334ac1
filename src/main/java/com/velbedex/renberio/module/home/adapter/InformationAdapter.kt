/*
 * Shows a feed of information articles whose row layout depends on each article's size field.
 * getItemViewType maps the size to a view type, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder sends small and large items to the single-image binder and all others to
 * the three-image binder. Each row reports clicks, with the item and its position, through an
 * optional listener.
 */
package com.velbedex.renberio.module.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velbedex.renberio.R
import com.velbedex.renberio.module.home.entity.Information
import com.renberio.baselib.adapter.BaseViewHolder

class InformationAdapter(private val context: Context, private val data: ArrayList<Information>) :
    RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Null until setOnItemClickListener is called; clicks before that do nothing.
     */
    private var itemClickListener: ((Information, Int) -> Unit)? = null

    /**
     * 设置item点击事件
     */
    fun setOnItemClickListener(callback: (Information, Int) -> Unit) {
        itemClickListener = callback
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View types 1 and 2 come from getItemViewType; any other value, which is 3 there, gets
        // the multi-image layout.
        val layoutResId = when (viewType) {
            1 -> R.layout.item_home3_information
            2 -> R.layout.item_home3_information_large
            else -> R.layout.item_home3_information_other
        }
        val view = LayoutInflater.from(context).inflate(layoutResId, parent, false)
        return BaseViewHolder(context, view)
    }

    /**
     * 绑定数据到ViewHolder
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> bindSingleImage(holder, data[position], position)
            2 -> bindSingleImage(holder, data[position], position)
            else -> bindMultiImage(holder, data[position], position)
        }
        // The lambda captures the position at bind time, so a click reads data at that index.
        holder.itemView.setOnClickListener {
            itemClickListener?.invoke(data[position], position)
        }
    }

    /**
     * 绑定单图布局数据
     */
    private fun bindSingleImage(holder: BaseViewHolder, information: Information, position: Int) {
        val infoText = context.resources.getString(R.string.str_information_info)
        // The string resource is a format pattern filled with the read count and then the
        // favourite count, in that order.
        holder.setText(R.id.tvInfo, java.lang.String.format(infoText, information.read, information.fav))
        holder.setText(com.renberio.baselib.R.id.tvTitle, information.title)
        // Expects at least one image URL; img[0] on an empty list throws
        // IndexOutOfBoundsException.
        holder.loadImage(R.id.imgIcon, information.img[0])
        // The condition is true for every row except the last, so only the final row's divider
        // takes the other state.
        holder.setInvisible(R.id.viewLine, position != itemCount - 1)
    }

    /**
     * 绑定多图布局数据
     */
    private fun bindMultiImage(holder: BaseViewHolder, information: Information, position: Int) {
        val infoText = context.resources.getString(R.string.str_information_info)
        holder.setText(R.id.tvInfo, java.lang.String.format(infoText, information.read, information.fav))
        holder.setText(com.renberio.baselib.R.id.tvTitle, information.title)
        // getOrElse lets an item have fewer than three URLs: a missing slot gets an empty string
        // instead of throwing.
        holder.loadImage(R.id.imgIcon1, information.img.getOrElse(0) { "" })
        holder.loadImage(R.id.imgIcon2, information.img.getOrElse(1) { "" })
        holder.loadImage(R.id.imgIcon3, information.img.getOrElse(2) { "" })
        holder.setInvisible(R.id.viewLine, position != itemCount - 1)
    }

    /**
     * 获取Item数量
     */
    override fun getItemCount(): Int = data.size

    /**
     * 获取Item类型
     */
    override fun getItemViewType(position: Int): Int {
        // size is compared as an exact string: "small" gives 1, "large" gives 2, and any other
        // value, including a different letter case, gives 3.
        return when (data[position].size) {
            "small" -> 1
            "large" -> 2
            else -> 3
        }
    }
}
