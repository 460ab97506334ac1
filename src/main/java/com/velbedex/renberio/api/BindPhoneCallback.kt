/*
 * Turns the outcome of a phone-binding request into a message and success flag for the caller's
 * lambda. Success and plain failure map to fixed messages. Errors first have their raw body
 * checked for duplicate-key markers, and only fall back to the parent's handling when none match.
 */
package com.velbedex.renberio.api

import com.velbedex.renberio.network.ResultCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BindPhoneCallback(private val callback: (msg: String, isSuccess: Boolean) -> Unit) : ResultCallback() {
    override fun handleData(response: String?) {
        callback("绑定成功", true)
    }

    override fun onError(response: Response<String>?) {
        // Without a raw body there is nothing to inspect, so the parent handles the error at once.
        if (response?.rawResponse?.body() != null) {
            response.rawResponse?.body()?.let {
                // Read the error body off the main thread, then report on the main thread
                GlobalScope.launch(Dispatchers.IO) {
                    // string() consumes the body, so it is read once here and the same text is
                    // reused for every check below.
                    val msg = it.string()
                    GlobalScope.launch(Dispatchers.Main) {
                        // All three markers give the same already-bound message; for example, a
                        // body containing "mobile_1 dup key" stops at the second branch. Any other
                        // body reaches super.onError, which runs on the main thread after the
                        // read.
                        when {
                            msg.contains("duplicate key error") -> {
                                callback("该手机号已绑定其他微信账户", false)
                            }
                            msg.contains("mobile_1 dup key") -> {
                                callback("该手机号已绑定其他微信账户", false)
                            }
                            msg.contains("E11000") -> {
                                callback("该手机号已绑定其他微信账户", false)
                            }
                            else -> {
                                super.onError(response)
                            }
                        }
                    }
                }
            }
        } else {
            super.onError(response)
        }
    }

    override fun handleFailure(message: String) {
        callback("绑定失败", false)
    }
}
