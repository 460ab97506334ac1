/*
 * Caches findViewById lookups under a root view, keyed by id, and offers helpers that set text and
 * click listeners on the views it finds.
 */
package com.renberio.baselib.layout

import android.view.View
import android.widget.TextView
import android.util.SparseArray

/**
 *视图缓存器
 */
class ViewHolder(private val rootView: View) {
    private val views: SparseArray<View>

    init {
        views = SparseArray()
    }

    fun <T : View> findView(id: Int): T {
        var view = views.get(id)
        // A null result is stored too, but SparseArray.get returns null for it, so a missing id is
        // searched again on each call. The cast to T is unchecked.
        if (view == null) {
            view = rootView.findViewById(id)
            views.put(id, view)
        }
        return view as T
    }

    fun setText(id: Int, text: String) {
        val textView: TextView = findView(id)
        textView.text = text
    }

    fun setOnClickListener(id: Int, clickListener: View.OnClickListener) {
        val view: View = findView(id)
        view.setOnClickListener(clickListener)

    }

    companion object {

        fun create(view: View): ViewHolder {
            return ViewHolder(view)
        }
    }
}
