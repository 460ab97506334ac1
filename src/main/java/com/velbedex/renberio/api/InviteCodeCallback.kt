/*
 * Checks an invite code response: the lambda gets true only when the JSON body's integer status
 * equals 0.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class InviteCodeCallback(private val callback: (ok: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("邀请码数据：$result")
            val jsonObject = JSONObject(result)
            val status = jsonObject.getInt("status")
            callback(status == 0)
        } catch (e: JSONException) {
            callback(false)
        }
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
