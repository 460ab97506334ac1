/*
 * Shows each CarModelResponse as a mine_item_car_model_list row. The base adapter does all the
 * binding, putting the item into binding variable id 1.
 */
package com.velbedex.renberio.module.mine.adapter

import com.velbedex.renberio.R
import com.velbedex.renberio.databinding.AbstractCarModelBinding
import com.velbedex.renberio.module.mine.entity.response.CarModelResponse
import com.renberio.baselib.adapter.BaseDataBindingAdapter

class CarModelAdapter(dataList: List<CarModelResponse>):
    BaseDataBindingAdapter<AbstractCarModelBinding,CarModelResponse>(dataList) {
    override fun getLayoutId(): Int = R.layout.mine_item_car_model_list

    override fun getBindingVariable(): Int = 1
}
