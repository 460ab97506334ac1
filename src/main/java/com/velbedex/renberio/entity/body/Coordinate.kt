/*
 * A latitude/longitude pair tagged with its coordinate system, which is GCJ-02 unless another is
 * passed.
 */
package com.velbedex.renberio.entity.body

data class Coordinate(
    val latitude: Double,
    val longitude: Double,
    val system: String = "GCJ-02"
)
