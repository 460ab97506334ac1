/*
 * Gives true only for a success response with HTTP code 200, and false for any error; the body is
 * ignored.
 */
package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class StatusCallback(private val callback: (ok: Boolean) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        callback(response.code() == 200)
    }

    override fun onError(response: Response<String>?) {
        callback(false)
    }
}
