/*
 * Binds plain strings into tag rows, hiding the label when the text is blank.
 */
package com.velbedex.renberio.module.service

import android.content.Context
import com.velbedex.renberio.R
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class TagAdapter(context: Context, dataList: MutableList<String>) : BaseListAdapter<String>(context, dataList) {
    override fun getLayoutId(): Int = R.layout.layout_item_tag

    override fun bindItem(holder: BaseViewHolder, data: String, position: Int) {
                // Whitespace-only text such as "  " trims to empty, so the label is hidden, yet
                // its text is still set below.
                holder.setVisible(R.id.tvTagText, data.trim().isNotEmpty())
                holder.setText(R.id.tvTagText, data)
    }

}
