package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * Reports true from onSuccess and false from onError; the response body is never read.
 */
class ResultFlagCallback(private val onResult: (Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        onResult(true)
    }

    override fun onError(response: Response<String>?) {
        onResult(false)
    }
}
