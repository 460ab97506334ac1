package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import org.json.JSONObject

/**
 * 兑吧链接回调
 */
class ExchangeLinkCallback(
    private val callback: (String?) -> Unit
) : d() {

    /**
     * A parse failure gives "" while the b path gives null, so callers can tell them apart.
     */
    override fun a(response: a_2<String>) {
        try {
            val result = response.c().toString()
            val jsonObject = JSONObject(result)
            val link = jsonObject.getString("href")
            f.a("兑吧链接：$link")
            callback(link)
        } catch (e: Exception) {
            callback("")
        }
    }

    override fun b(response: a_2<String>) {
        callback(null)
    }
}
