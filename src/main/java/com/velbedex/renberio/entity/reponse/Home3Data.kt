/*
 * Wraps one HomeData next to an integer status in a single immutable value.
 */
package com.velbedex.renberio.entity.reponse

data class Home3Data(
    val `data`: HomeData,
    val status: Int
)
