package com.velbedex.renberio.api

import com.b.a.f
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.entity.reponse.Home3Data
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Catches every Exception, not just JSON errors.
 */
class Home3DataCallback(private val onResult: (Any?) -> Unit) : StringCallback() {
    override fun a(response: Response<String>) {
        try {
            val s = response.c().toString()
            f.a("首页3数据：$s")
            // An empty body makes Gson return null, so fromJson.data throws and ends up in the
            // catch.
            val fromJson = Gson().fromJson(s, Home3Data::class.java)
            onResult(fromJson.data)
        } catch (e: Exception) {
            LogUploader.forContext().log("getHome3Data-s-e:${e.message}")
            onResult(null)
        }
    }

    override fun b(response: Response<String>) {
        // The caller is notified before the log call, so a failing log cannot block the result.
        onResult(null)
        LogUploader.forContext().log("getHome3Data-e-${response.d().message}")
    }
}
