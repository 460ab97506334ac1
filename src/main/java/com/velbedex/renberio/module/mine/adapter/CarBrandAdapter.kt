/*
 * Binds CarBrandResponse items to mine_item_car_list rows and shows the tvLetter header only where
 * a new initial begins, so rows read as letter groups. scrollToLetter needs a LinearLayoutManager
 * passed in through setLayoutManager first; until then it does nothing.
 */
package com.velbedex.renberio.module.mine.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.AbstractCarBrandItemBinding
import com.velbedex.renberio.module.mine.entity.response.CarBrandResponse
import com.renberio.baselib.adapter.BaseDataBindingAdapter
import com.renberio.baselib.adapter.DataBindingViewHolder

class CarBrandAdapter(dataList:List<CarBrandResponse>): BaseDataBindingAdapter<AbstractCarBrandItemBinding, CarBrandResponse>(dataList) {
    private var layoutManager:LinearLayoutManager?=null
    fun setLayoutManager(layoutManager:LinearLayoutManager){
        this.layoutManager = layoutManager
    }

    override fun bindItem(
        holder: DataBindingViewHolder<AbstractCarBrandItemBinding>,
        data: CarBrandResponse,
        position: Int
    ) {
        // Row 0 always shows its letter, and any later row shows it only when its initial differs
        // from the row before. For example, initials A, A, B show the letter on rows 0 and 2.
        if (position == 0){
            holder.setVisible(R.id.tvLetter,true)
        }else{
            holder.setVisible(R.id.tvLetter,data.initial!= dataList[position-1].initial)
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_item_car_list

    override fun getBindingVariable(): Int = 1

    fun scrollToLetter(index:String) {
        if (dataList.isEmpty())return
        if (TextUtils.isEmpty(index))return
        for (i in 0 until itemCount){
            // Only the first character of each string is compared, and the loop stops at the first
            // match.
            if (TextUtils.equals(index.substring(0,1), dataList[i].initial.substring(0,1))){
                // Scrolls so the position after the match sits at the top edge with no offset.
                layoutManager?.scrollToPositionWithOffset(i+1,0)
                break
            }
        }
    }
}
