/*
 * Pulls the "uri" string out of the response's "data" object and reports it with true. A parse
 * failure reports false with one fixed message text, and a network error reports false with
 * another.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class ContinueDataCallback(private val onResult: (Boolean, String) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d( "续保数据：$s")
            // Any exception here, not just JSONException, leads to the parse-error result.
            val uri = JSONObject(s).getJSONObject("data").getString("uri")
            onResult(true, uri)
        } catch (e: Exception) {
            onResult(false,"解析错误")
        }
    }

    override fun onError(response: Response<String>) {
        onResult(false,"网络错误")
    }
}
