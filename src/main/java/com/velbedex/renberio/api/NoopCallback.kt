package com.velbedex.renberio.api

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

/**
 * 空回调
 */
class NoopCallback : StringCallback() {
    /**
     * Left empty on purpose; onError keeps the inherited behaviour.
     */
    override fun onSuccess(response: Response<String>) {
        // 不处理
    }
}
