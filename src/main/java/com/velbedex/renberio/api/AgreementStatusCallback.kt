package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2
import org.json.JSONObject

class AgreementStatusCallback(
    private val callback: (Boolean) -> Unit
) : d() {

    override fun a(response: a_2<String>) {
        try {
            val result = response.c().toString()
            f.a("用户协议状态：$result")
            val jsonObject = JSONObject(result)
            // Only the "signed" flag of the first "data" entry is reported, and only when status
            // is "success".
            if (jsonObject.getString("status") == "success") {
                val dataObject = jsonObject.getJSONArray("data").getJSONObject(0)
                val isSigned = dataObject.getBoolean("signed")
                callback(isSigned)
            }
        } catch (e: Exception) {
        }
    }
}
