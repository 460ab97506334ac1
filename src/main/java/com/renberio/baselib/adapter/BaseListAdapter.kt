/*
 * Base for plainly inflated rows: subclasses name the layout and fill each BaseViewHolder through
 * bindItem, convert or both, since both hooks run on every bind, in that order. setData writes
 * into the list given at construction instead of swapping it.
 */
package com.renberio.baselib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表适配器：子类给出布局并绑定每一项（bindItem 或 convert）
 */
abstract class BaseListAdapter<T>(val context: Context, val dataList: List<T>) :
    RecyclerView.Adapter<BaseViewHolder>() {

    private var itemClickListener: ((Int) -> Unit)? = null

    abstract fun getLayoutId(): Int

    /**
     * Row taps report the row's position.
     */
    fun setItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    open fun bindItem(holder: BaseViewHolder, data: T, position: Int) {
    }

    open fun convert(holder: BaseViewHolder, data: T, position: Int) {
    }

    /**
     * Refills the list given at construction with the new items and redraws.
     */
    @Suppress("UNCHECKED_CAST")
    fun setData(data: List<T>) {
        // The constructor's list must be mutable at runtime; a read-only list fails here.
        val list = dataList as MutableList<T>
        // Passing the adapter's own list skips the refill, since clear would empty it before
        // addAll could read it.
        if (list !== data) {
            list.clear()
            list.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), parent, false)
        return BaseViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = dataList[position]
        bindItem(holder, data, position)
        convert(holder, data, position)
        // Reads adapterPosition at click time rather than the bound position, so a moved row
        // reports where it is now.
        itemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener(holder.adapterPosition) }
        }
    }

    override fun getItemCount(): Int = dataList.size
}
