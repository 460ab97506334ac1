/*
 * Reduces a like request to one Boolean: true only when the JSON status equals "success", and
 * false for any other status, unparseable JSON or a request error.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class LikeCallback(
    private val callback: (Boolean) -> Unit
) : StringCallback() {

    override fun onSuccess(response: Response<String>) {
        Logger.d("点赞：${response.body()}")
        try {
            val result = response.body().toString()
            val jsonObject = JSONObject(result)
            // getString throws JSONException when status is absent, so a missing status also
            // reports false.
            val status = jsonObject.getString("status")
            if (status == "success") {
                callback(true)
            } else {
                callback(false)
            }
        } catch (e: JSONException) {
            callback(false)
        }
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
