/*
 * Lists ItemKindInfo entries in mine_item_warranty_type_list rows. Each row shows the kind's name,
 * its sum insured and its premium, with both amounts followed by a space and 元.
 */
package com.velbedex.renberio.module.mine.adapter

import android.content.Context
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.entity.response.ItemKindInfo
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class WarrantyTypeAdapter(context: Context,dataList:List<ItemKindInfo>):
    BaseListAdapter<ItemKindInfo>(context, dataList) {

    override fun getLayoutId(): Int = R.layout.mint_item_warranty_type_list

    override fun bindItem(holder: BaseViewHolder, data: ItemKindInfo, position: Int) {
        holder.setText2(R.id.tvWarrantyName,data.kindCodeName)
        holder.setText2(R.id.tvWarrantyMoney,"${data.sumInsured} 元")
        holder.setText2(R.id.tvWarrantyPremium,"${data.premium} 元")
    }

}
