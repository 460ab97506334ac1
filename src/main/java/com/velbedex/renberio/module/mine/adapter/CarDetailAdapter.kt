/*
 * Shows each CarDetailResponse as a mine_item_car_model_detail row. The base adapter does all the
 * binding, putting the item into binding variable id 1.
 */
package com.velbedex.renberio.module.mine.adapter

import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.AbstractCarDetailBinding
import com.velbedex.renberio.module.mine.entity.response.CarDetailResponse
import com.renberio.baselib.adapter.BaseDataBindingAdapter

class CarDetailAdapter(dataList: ArrayList<CarDetailResponse>):
    BaseDataBindingAdapter<AbstractCarDetailBinding,CarDetailResponse>(dataList) {

    override fun getLayoutId(): Int = R.layout.mine_item_car_model_detail

    override fun getBindingVariable(): Int = 1
}
