/*
 * Reports true only when a success response carries HTTP status 200, and false on any error.
 */
package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class CheckResultCallback(private val callback: (ok: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        callback(response.code() == 200)
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
