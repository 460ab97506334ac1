/*
 * Holds an integer count, a Double distance and a Long time as one value.
 */
package com.velbedex.renberio.entity.reponse

data class JourneySummary(
    val count: Int,
    val distance: Double,
    val time: Long
)
