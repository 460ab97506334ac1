/*
 * Fills each mine_item_coupon_expired_list row from a CouponInfo: the amount with a resized
 * currency prefix, then the condition, name, date and use-condition texts. Every row's tvUse gets
 * the shared ExpiredCouponClickListener.
 */
package com.velbedex.renberio.module.mine.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView
import com.velbedex.renberio.R
import com.velbedex.renberio.module.mine.entity.CouponInfo
import com.renberio.baselib.adapter.BaseListAdapter
import com.renberio.baselib.adapter.BaseViewHolder

class ExpiredCouponAdapter(context: Context,dataList: List<CouponInfo>):BaseListAdapter<CouponInfo>(context,dataList) {

    override fun getLayoutId(): Int = R.layout.mine_item_coupon_expired_list
    override fun bindItem(holder: BaseViewHolder, data: CouponInfo, position: Int) {
        val amountSpan = SpannableString("¥ ${data.amount}")
        // Characters 0 and 1 are the currency sign and the space, so the span sizes only that
        // prefix to qb_px_12 in pixels, since false means not dip. The amount keeps the TextView's
        // own size.
        amountSpan.setSpan(AbsoluteSizeSpan(context.resources.getDimension(R.dimen.qb_px_12).toInt(),false),0,2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        holder.findView<TextView>(R.id.tvAmount).text = amountSpan
        holder.setText2(R.id.tvCondition,data.condition)
        holder.setText2(R.id.tvCouponName,data.name)
        holder.setText2(R.id.tvCouponDate,data.date)
        holder.setText2(R.id.tvUseCondition,data.conditionInfo)
        // One stateless object serves every row, so binding allocates no listener.
        holder.findView<View>(R.id.tvUse).setOnClickListener(ExpiredCouponClickListener)
    }
}
