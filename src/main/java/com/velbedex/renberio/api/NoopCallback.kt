package com.velbedex.renberio.api

import com.lzy.okgo.b.d
import com.lzy.okgo.model.a_2

/**
 * 空回调
 */
class NoopCallback : d() {
    /**
     * Left empty on purpose; b keeps the inherited behaviour.
     */
    override fun a(response: a_2<String>) {
        // 不处理
    }
}
