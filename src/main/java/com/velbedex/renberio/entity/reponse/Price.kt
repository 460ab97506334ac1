/*
 * Holds four price fields, each kept as a String rather than a number.
 */
package com.velbedex.renberio.entity.reponse

data class Price(
    val E0: String,
    val E90: String,
    val E93: String,
    val E97: String
)
