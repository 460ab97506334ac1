/*
 * Base for data-binding rows: onCreateViewHolder inflates getLayoutId() through DataBindingUtil
 * and wraps the binding, and onBindViewHolder stores the item under getBindingVariable(), flushes
 * the binding, then hands over to bindItem. The list is read by index and never copied, so changes
 * to it show only after a notify call.
 */
package com.renberio.baselib.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * 数据绑定列表适配器：每一项绑定到布局变量 getBindingVariable()
 */
abstract class BaseDataBindingAdapter<B : ViewDataBinding, T>(val dataList: List<T>) :
    RecyclerView.Adapter<DataBindingViewHolder<B>>() {

    abstract fun getLayoutId(): Int

    abstract fun getBindingVariable(): Int

    open fun bindItem(holder: DataBindingViewHolder<B>, data: T, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataBindingViewHolder<B> {
        val binding = DataBindingUtil.inflate<B>(LayoutInflater.from(parent.context), getLayoutId(), parent, false)
        return DataBindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DataBindingViewHolder<B>, position: Int) {
        val data = dataList[position]
        holder.binding.setVariable(getBindingVariable(), data)
        // Runs the pending bindings now instead of on the next frame, so the views already show
        // this item when bindItem runs.
        holder.binding.executePendingBindings()
        bindItem(holder, data, position)
    }

    override fun getItemCount(): Int = dataList.size
}
