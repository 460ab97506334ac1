/*
 * Holds overall totals: a count, a Double distance and a Long time.
 */
package com.velbedex.renberio.entity

data class TotalSummary(
        val count:Int,
        val distance:Double,
        val time:Long
)
