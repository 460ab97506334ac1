package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import org.json.JSONException
import org.json.JSONObject

class LikeCallback(
    private val callback: (Boolean) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        // Logged before parsing, so malformed bodies still appear in the log.
        f.a("点赞：${response.c()}")
        try {
            val result = response.c().toString()
            val jsonObject = JSONObject(result)
            val status = jsonObject.getString("status")
            // Any status other than "success" reports false; a missing status throws instead.
            if (status == "success") {
                callback(true)
            } else {
                callback(false)
            }
        } catch (e: JSONException) {
        }
    }

    override fun b(response: a_2<String>?) {
        callback(false)
    }
}
