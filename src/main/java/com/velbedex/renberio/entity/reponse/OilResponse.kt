/*
 * Wraps a response's error code, reason, result code and its nested Result payload.
 */
package com.velbedex.renberio.entity.reponse

data class OilResponse(
    val error_code: Int,
    val reason: String,
    val result: Result,
    val resultcode: String
)
