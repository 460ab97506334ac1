/*
 * Immutable pair of a Payload and a token string.
 */
package com.velbedex.renberio.entity

data class LoginInfo(
    val payload: Payload,
    val token: String
)
