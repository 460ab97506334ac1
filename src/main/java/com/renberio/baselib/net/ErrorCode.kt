/*
 * Failure categories for network calls, as names only with no numeric codes or messages.
 */
package com.renberio.baselib.net

enum class ErrorCode {
    CODE_UNKNOWN_ERROR,
    CODE_OPERATING_ERROR,
    CODE_CONNECT_TIMEOUT,
    CODE_JSON_ERROR,
    CODE_NETWORK_ERROR,
    CODE_CONNECT_ERROR
}
