/*
 * Parses the version update response with Gson into a Version and passes it on.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.velbedex.renberio.entity.Version
import com.google.gson.Gson
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * 版本更新
 */
class VersionCallback(private val callback: (version: Version) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        val result = response.body().toString()
        Logger.d("版本更新数据：" + result)
        // No exception is caught here, so malformed JSON throws out of onSuccess and the lambda is
        // never called.
        val version = Gson().fromJson(result, Version::class.java)
        callback(version)
    }
}
