/*
 * Binds each WarrantyData to a policy row and forwards clicks on tvSummary, tvWarranty and
 * tvClivtaFlag to callbacks set through setSummaryListener, setWarrantyListener and
 * setFlagListener. Each callback is read when the click happens, so one set after binding still
 * takes effect, and an unset one makes the click do nothing. The row also hides tvWarranty once
 * the policy end time has passed.
 */
package com.velbedex.renberio.module.mine.adapter

import android.content.Context
import android.view.View
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder
import com.renberio.baselib.utils.DateUtils2

class WarrantyAdapter(context: Context, dataList:List<WarrantyData>):BaseListAdapter<WarrantyData>(context,dataList) {
    private var summaryListener: ((WarrantyData) -> Unit)? = null
    private var warrantyListener: ((WarrantyData) -> Unit)? = null
    private var flagListener:((WarrantyData) -> Unit)? = null
    override fun bindItem(holder: BaseViewHolder, data: WarrantyData, position: Int) {
        holder.setText2(R.id.tvWarrantyType,"${data.plyStatus}险")
        holder.setText2(R.id.tvWarrantyNum,data.plyNo)
        // Keeps the text before the first space of each date, so a value in the pattern yyyy-MM-dd
        // HH:mm:ss shows only its yyyy-MM-dd part. A date without a space shows whole.
        holder.setText2(R.id.tvSafeguardPeriod,"${data.startDate.split(" ")[0]} 至 ${data.endDate.split(" ")[0]}")
        // Reads the premium through info.proposalInfo.
        holder.setText2(R.id.tvWarrandtyMoneyMsg,"${data.info.proposalInfo.totalPremium} 元")
        // Each bind sets new listeners capturing this row's data, so a recycled view reports the
        // item bound last.
        holder.findView<View>(R.id.tvSummary).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                summaryListener?.invoke(data)
            }
        })
        holder.findView<View>(R.id.tvWarranty).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                warrantyListener?.invoke(data)
            }
        })
        holder.findView<View>(R.id.tvClivtaFlag).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                flagListener?.invoke(data)
            }
        })
        // The end date must match yyyy-MM-dd HH:mm:ss to parse as intended.
        val date = DateUtils2.parseDate(data.endDate,"yyyy-MM-dd HH:mm:ss")
        // tvWarranty shows only while the current time is at or before the parsed end time.
        holder.setVisible(R.id.tvWarranty,System.currentTimeMillis()<=date)
       // The flag view shows only when plyStatus equals 交强 exactly.
       holder.setVisible(R.id.tvClivtaFlag,"交强" == data.plyStatus)
    }

    override fun getLayoutId(): Int = R.layout.mine_item_warranty_list



    /**
     * 查看保单按钮点击事件回调
     */
    fun setSummaryListener(block: ((WarrantyData) -> Unit)){
        this.summaryListener = block
    }

    /**
     * 预约保险按钮点击事件回调
     */
    fun setWarrantyListener(block: ((WarrantyData) -> Unit)){
        this. warrantyListener = block
    }
    fun setFlagListener(block:((WarrantyData)-> Unit)){
        this.flagListener = block
    }

}
