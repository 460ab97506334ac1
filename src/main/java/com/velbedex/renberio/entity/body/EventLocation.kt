/*
 * Has the same fields as ClaimLocation, but every field is var, so each can be reassigned.
 */
package com.velbedex.renberio.entity.body

data class EventLocation(
    var coordinate: Coordinate,
    var description: String,
    var provinceCode: String,
    var cityCode: String,
    var districtCode: String
)
