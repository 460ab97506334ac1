/*
 * Row holder that keeps a row's binding and offers id-based visibility setters; unlike
 * BaseViewHolder it caches nothing, so findView searches the row on every call.
 */
package com.renberio.baselib.adapter

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * 数据绑定列表项
 */
class DataBindingViewHolder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root) {

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        // A missing id gives null here, which the setters then dereference.
        return itemView.findViewById<View>(id) as T
    }

    /**
     * true: VISIBLE, false: GONE
     */
    fun setVisible(id: Int, visible: Boolean) {
        findView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * true: VISIBLE, false: INVISIBLE
     */
    fun setInvisible(id: Int, visible: Boolean) {
        findView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
}
