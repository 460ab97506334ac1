package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.module.mine.entity.response.WarrantyData
import com.google.gson.Gson
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import org.json.JSONException

/**
 * A parsed body reports (true, data); the b path reports (false, null).
 */
class WarrantyDetailCallback(
    private val callback: (Boolean, WarrantyData?) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        try {
            val result = response.c().toString()
            f.a("单个保单详情列表数据：$result")
            try {
                val warrantyDetailResponse = Gson().fromJson(result, WarrantyData::class.java)
                callback(true, warrantyDetailResponse)
            } catch (e: JSONException) {
                callback(false, null)
            }
        } catch (e: Exception) {
        }
    }

    override fun b(response: a_2<String>?) {
        // Inherited handling runs before the caller is notified.
        super.b(response)
        callback(false, null)
    }
}
