/*
 * Immutable location: a coordinate, a free-text description and three separate region code
 * strings.
 */
package com.velbedex.renberio.entity.body

data class  ClaimLocation(
    val coordinate: Coordinate,
    val description: String,
    val provinceCode: String,
    val cityCode: String,
    val districtCode: String
)
