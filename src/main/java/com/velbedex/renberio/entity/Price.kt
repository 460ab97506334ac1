/*
 * Pairs a price value with its type, both held as text.
 */
package com.velbedex.renberio.entity

data class Price(
    val price: String,
    val type: String
)
