/*
 * Parses one warranty record from the body with Gson and passes it to the caller. Malformed JSON
 * reports (false, null).
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.google.gson.JsonSyntaxException

/**
 * A parsed body reports (true, data); onError reports (false, null).
 */
class WarrantyDetailCallback(
    private val callback: (Boolean, WarrantyData?) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("单个保单详情列表数据：$result")
            // The inner catch handles JSON syntax errors. The outer catch takes any other
            // exception and ends without a callback.
            try {
                val warrantyDetailResponse = Gson().fromJson(result, WarrantyData::class.java)
                callback(true, warrantyDetailResponse)
            } catch (e: JsonSyntaxException) {
                callback(false, null)
            }
        } catch (e: Exception) {
        }
    }

    override fun onError(response: Response<String>?) {
        // The inherited onError runs first, and then the caller is told about the failure.
        super.onError(response)
        callback(false, null)
    }
}
