/*
 * Immutable Serializable car-detail record of fourteen non-null strings that holds brand, series
 * and model data together; as a data class it gets equals, hashCode and copy over every field.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class CarDetailResponse(
    val _id: String,
    val brandId: String,
    val brandImage: String,
    val brandName: String,
    val initial: String,
    val manufacturer: String,
    val modelId: String,
    val modelName: String,
    val modelVersion: String,
    val releasedAt: String,
    val seriesId: String,
    val seriesImage: String,
    val seriesName: String,
    val updatedAt: String
)  : Serializable
