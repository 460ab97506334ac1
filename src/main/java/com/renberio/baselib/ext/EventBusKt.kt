package com.renberio.baselib.ext

import org.greenrobot.eventbus.EventBus

fun EventBus.unregisterSafely(subscriber: Any) {
    if (isRegistered(subscriber)) {
        unregister(subscriber)
    }
}

/**
 * register runs only when the subscriber is not registered yet; unregisterSafely mirrors this.
 */
fun EventBus.registerSafely(subscriber: Any) {
    if (!isRegistered(subscriber)) {
        register(subscriber)
    }
}
