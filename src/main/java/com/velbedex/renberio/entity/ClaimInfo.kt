/*
 * Pairs a plate string with a claim phone string, both read-only.
 */
package com.velbedex.renberio.entity

data class ClaimInfo(
    val plate: String,
    val claimPhone: String
)
