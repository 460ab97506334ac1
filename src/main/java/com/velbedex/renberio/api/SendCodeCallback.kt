/*
 * Maps a verification-code request's result, from the parent's handleData or handleFailure, onto a
 * fixed message and a success flag.
 */
package com.velbedex.renberio.api

import com.velbedex.renberio.network.ResultCallback

class SendCodeCallback(private val callback: (msg: String, isSuccess: Boolean) -> Unit) : ResultCallback() {
    override fun handleData(response: String?) {
        callback("发送验证码成功", true)
    }

    override fun handleFailure(message: String) {
        callback("验证码发送失败", false)
    }
}
