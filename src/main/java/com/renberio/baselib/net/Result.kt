/*
 * Server reply wrapper whose isSuccess matches the status exactly, so "SUCCESS" or a null status
 * counts as failure.
 */
package com.renberio.baselib.net

/**
 * Server envelope {status, message, data}; "success" is the OK status.
 */
class Result<T> {
    var status: String? = null
    var message: String? = null
    var data: T? = null

    val isSuccess: Boolean
        get() = status == "success"
}
