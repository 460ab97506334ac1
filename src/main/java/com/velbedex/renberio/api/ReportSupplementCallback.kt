/*
 * Reports whether a claim supplement upload succeeded. Any success response counts as true,
 * because the body is only logged and never parsed. An error response reports false.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException

class ReportSupplementCallback(private val onResult: (Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            Logger.d( "报案上传补充数据成功返回数据：${response.body()}")
            onResult(true)
        } catch (e: JSONException) {
            onResult(false)
        }
    }

    /**
     * super.onError runs first, then false is reported.
     */
    override fun onError(response: Response<String>) {
        super.onError(response)
        onResult(false)
    }
}
