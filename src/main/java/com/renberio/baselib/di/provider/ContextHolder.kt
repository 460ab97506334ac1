/*
 * Wraps one BaseApplication instance in a read-only property that is set once in the constructor.
 */
package com.renberio.baselib.di.provider

import com.renberio.baselib.base.BaseApplication

internal class ContextHolder {
    val context: BaseApplication

    constructor(context: BaseApplication) {
        this.context = context
    }
}
