/*
 * Groups iat, a platform id and a lifetime in seconds as one value.
 */
package com.velbedex.renberio.entity

data class Payload(
        val iat: Int,
        val platformId: String,
        val validForSeconds: Int
)
