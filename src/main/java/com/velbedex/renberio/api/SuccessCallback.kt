/*
 * Reports true for any successful response regardless of its code or body, and false on error.
 */
package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class SuccessCallback(private val callback: (ok: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        callback(true)
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
