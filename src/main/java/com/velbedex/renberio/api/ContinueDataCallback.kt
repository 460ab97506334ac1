package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * The string is the uri when the flag is true; otherwise it says whether parsing or the network
 * failed.
 */
class ContinueDataCallback(private val onResult: (Boolean, String) -> Unit) : StringCallback() {
    override fun a(response: Response<String>) {
        try {
            val s = response.c().toString()
            f.a( "续保数据：$s")
            val uri = JSONObject(s).getJSONObject("data").getString("uri")
            onResult(true, uri)
        } catch (e: Exception) {
            onResult(false,"解析错误")
        }
    }

    override fun b(response: Response<String>) {
        onResult(false,"网络错误")
    }
}
