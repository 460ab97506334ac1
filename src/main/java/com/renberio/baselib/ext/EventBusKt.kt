package com.renberio.baselib.ext

import com.renberio.baselib.ext.EventBus

fun EventBus.extUnregister(subscriber: Any) {
    if (b(subscriber)) {
        c(subscriber)
    }
}

/**
 * a runs only when b is false; extUnregister mirrors this with c.
 */
fun EventBus.extRegister(subscriber: Any) {
    if (!b(subscriber)) {
        a(subscriber)
    }
}
