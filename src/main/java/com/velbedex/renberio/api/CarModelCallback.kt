/*
 * Parses a car model lookup response into a ModelDetail and hands it to the lambda.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.mine.entity.ModelDetail
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class CarModelCallback(private val callback: (model: ModelDetail) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("车辆信息：" + result)
            val detail = Gson().fromJson(result, ModelDetail::class.java)
            callback(detail)
        } catch (e: JsonSyntaxException) {
        }
    }
}
