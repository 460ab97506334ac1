/*
 * Immutable Serializable record of eight non-null strings that carries brandId and seriesId
 * alongside the series name and image.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class CarModelResponse(
    val _id: String,
    val brandId: String,
    val image: String,
    val initial: String,
    val manufacturer: String,
    val seriesId: String,
    val seriesName: String,
    val updatedAt: String
)  : Serializable
