/*
 * Reads the "href" string from a JSON body and passes it to the callback, so each response ends in
 * exactly one call: the link, "" or null.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 兑吧链接回调
 */
class ExchangeLinkCallback(
    private val callback: (String?) -> Unit
) : StringCallback() {

    /**
     * A parse failure gives "" while onError gives null, so callers can tell them apart.
     */
    override fun onSuccess(response: Response<String>) {
        try {
            val result = response.body().toString()
            val jsonObject = JSONObject(result)
            // getString throws when href is missing or the body is not JSON, which sends control
            // to the catch below.
            val link = jsonObject.getString("href")
            Logger.d("兑吧链接：$link")
            callback(link)
        } catch (e: Exception) {
            callback("")
        }
    }

    override fun onError(response: Response<String>) {
        callback(null)
    }
}
