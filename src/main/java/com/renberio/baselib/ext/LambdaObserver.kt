/*
 * Adapts a plain lambda to the LiveData Observer interface and passes each value through
 * unchanged.
 */
package com.renberio.baselib.ext

import androidx.lifecycle.Observer

internal class LambdaObserver<T>(private val callback: (T) -> Unit) : Observer<T> {

    override fun onChanged(t: T) {
        callback.invoke(t)
    }
}
