/*
 * Holds the Retrofit call and callbacks set inside a retrofit { } block. retrofit invokes them
 * with ?., so unset ones are skipped, and clear on cancellation stops any from running later.
 */
package com.renberio.baselib.net

import retrofit2.Call

class RequestCallbacks<T> {
    var call: Call<Result<T>>? = null
    internal var onSuccess: ((T) -> Unit)? = null
    internal var onMessage: ((String) -> Unit)? = null
    internal var onError: ((String, String) -> Unit)? = null
    internal var onComplete: (() -> Unit)? = null

    fun onSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    fun onMessage(block: (String) -> Unit) {
        onMessage = block
    }

    fun onError(block: (String, String) -> Unit) {
        onError = block
    }

    fun clear() {
        onMessage = null
        onSuccess = null
        onError = null
        onComplete = null
    }
}
