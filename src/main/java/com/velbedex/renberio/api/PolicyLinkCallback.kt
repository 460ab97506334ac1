/*
 * Links a policy and reports (ok, isSuccess). ok says whether the response carried a boolean data
 * field, and isSuccess is that field's value.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

/**
 * 关联保单
 */
class PolicyLinkCallback(private val callback: (ok: Boolean, isSuccess: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("关联保单数据：" + result)
            val jsonObject = JSONObject(result)
            try {
                var isSuccess = jsonObject.getBoolean("data")
                if (isSuccess) {
                    callback(true, true)
                } else {
                    callback(true, false)
                }
            } catch (e: JSONException) {
                callback(false, false)
            }
        } catch (e: Exception) {
            callback(false, false)
        }
    }

    override fun onError(response: Response<String>?) {
        // The parent's error handling runs first; only then does the lambda get (false, false).
        super.onError(response)
        callback(false, false)
    }
}
