/*
 * Pairs a message with the violation data for one plate number.
 */
package com.velbedex.renberio.entity.body

data class ViolationBody(
    val message: String,
    val data: ViolationData
)
