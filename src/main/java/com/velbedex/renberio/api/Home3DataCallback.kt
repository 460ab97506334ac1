/*
 * Maps the body to Home3Data with Gson and passes its data field on as an untyped value. If
 * parsing throws any exception or the request fails, the callback gets null and the failure
 * message is sent through LogUploader.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.entity.reponse.Home3Data
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class Home3DataCallback(private val onResult: (Any?) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            Logger.d("首页3数据：$s")
            val fromJson = Gson().fromJson(s, Home3Data::class.java)
            onResult(fromJson.data)
        } catch (e: Exception) {
            LogUploader.forContext().logMessage("getHome3Data-s-e:${e.message}")
            onResult(null)
        }
    }

    override fun onError(response: Response<String>) {
        // Here onResult runs before the failure is logged, which is the reverse of the order in
        // the catch branch.
        onResult(null)
        LogUploader.forContext().logMessage("getHome3Data-e-${response.exception.message}")
    }
}
