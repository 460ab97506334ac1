/*
 * Reads the href returned after a report image upload and passes it to the lambda.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject

class ReportImageCallback(private val callback: (url: String?) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            Logger.d("上传报案图片返回结果:" + result)
            val jsonObject = JSONObject(result)
            val href = jsonObject.getString("href")
            callback(href)
        } catch (e: JSONException) {
            callback(null)
        }
    }

    override fun onError(response: Response<String>) {
        callback(null)
    }
}
