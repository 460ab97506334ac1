/*
 * Row holder that caches child views by id in a SparseArray, so repeated binds of a recycled row
 * skip findViewById. Every setter goes through findView, and loadImage hands the URL to Glide with
 * the ImageView as both lifecycle anchor and target.
 */
package com.renberio.baselib.adapter

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/**
 * 列表项 ViewHolder：按 id 缓存子 View
 */
open class BaseViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /**
     * Each id is searched once and then cached. The cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        var view = views.get(id)
        // Ids must exist in the row: a missing one is cached as null and searched again on each
        // call, and the setters then dereference null.
        if (view == null) {
            view = itemView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(id: Int, text: CharSequence?) {
        findView<TextView>(id).text = text
    }

    fun setText2(id: Int, text: String?) {
        setText(id, text)
    }

    /**
     * true: VISIBLE, false: GONE
     */
    fun setVisible(id: Int, visible: Boolean) {
        findView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * true: VISIBLE, false: INVISIBLE (keeps its space)
     */
    fun setInvisible(id: Int, visible: Boolean) {
        findView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setImageResource(id: Int, resId: Int) {
        findView<ImageView>(id).setImageResource(resId)
    }

    fun loadImage(id: Int, url: String?) {
        val imageView = findView<ImageView>(id)
        // Glide's into() on the same ImageView cancels any earlier load for it, so a recycled row
        // does not end up with the previous item's image.
        Glide.with(imageView).load(url).into(imageView)
    }
}
