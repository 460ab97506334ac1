/*
 * Pairs a name with a price, both kept as plain strings.
 */
package com.velbedex.renberio.entity

data class Gastprice(
    val name: String,
    val price: String
)
