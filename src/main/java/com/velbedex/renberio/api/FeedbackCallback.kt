/*
 * Reports a feedback submission as true on any successful response, after logging its body, and
 * false on any error.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class FeedbackCallback(private val callback: (ok: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        Logger.d("建议反馈：" + response.body().toString())
        callback(true)
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
