/*
 * Parses the warranty list response into WarrantyResponse and hands its data list to the caller
 * with true. Malformed JSON, any other exception and request errors each report false with a new
 * empty list.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.velbedex.renberio.module.mine.entity.response.WarrantyResponse
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.google.gson.JsonSyntaxException

class WarrantyListCallback(
    private val callback: (Boolean, List<WarrantyData>) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("保单列表数据：$result")
            try {
                val warrantyResponse = Gson().fromJson(result, WarrantyResponse::class.java)
                // An empty body makes Gson return null, so reading data throws, and the outer
                // catch turns that into (false, empty).
                callback(true, warrantyResponse.data)
            } catch (e: JsonSyntaxException) {
                callback(false, mutableListOf<WarrantyData>())
            }
        } catch (e: Exception) {
            callback(false, mutableListOf<WarrantyData>())
        }
    }

    override fun onError(response: Response<String>?) {
        // The inherited handling runs before the caller is notified.
        super.onError(response)
        callback(false, mutableListOf<WarrantyData>())
    }
}
