/*
 * Groups a Page with a list of ParkDistance entries.
 */
package com.velbedex.renberio.entity

data class Result(
    val page: Page,
    val parkDistanceList: List<ParkDistance>
)
