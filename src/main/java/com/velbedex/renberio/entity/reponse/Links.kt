/*
 * Immutable holder of a single string; the data class supplies equality, copying and toString.
 */
package com.velbedex.renberio.entity.reponse

data class Links(
    val securityGuide: String
)
