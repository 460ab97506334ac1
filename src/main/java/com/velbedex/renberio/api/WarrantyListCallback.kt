package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.velbedex.renberio.module.mine.entity.response.WarrantyResponse
import com.google.gson.Gson
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import org.json.JSONException

/**
 * Every failure path reports false with a fresh empty list rather than null.
 */
class WarrantyListCallback(
    private val callback: (Boolean, MutableList<WarrantyData>?) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        try {
            val result = response.c().toString()
            f.a("保单列表数据：$result")
            try {
                val warrantyResponse = Gson().fromJson(result, WarrantyResponse::class.java)
                // The data list is passed on exactly as parsed.
                callback(true, warrantyResponse.data)
            } catch (e: JSONException) {
                callback(false, mutableListOf<WarrantyData>())
            }
        } catch (e: Exception) {
            callback(false, mutableListOf<WarrantyData>())
        }
    }

    override fun b(response: a_2<String>?) {
        super.b(response)
        callback(false, mutableListOf<WarrantyData>())
    }
}
