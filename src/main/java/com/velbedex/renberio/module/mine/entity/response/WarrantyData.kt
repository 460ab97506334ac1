/*
 * Holds one warranty record as string fields plus a nested Info object, and can be written with
 * Java serialization.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

/**
 * Java serialization of this class succeeds only if Info is also Serializable, because info is a
 * non-transient field.
 */
data class WarrantyData(
    val _id: String,
    val appNo: String,
    val endDate: String,
    val externalPlatform: String,
    val info: Info,
    val insuredName: String,
    val plateNo: String,
    val platformId: String,
    val plyNo: String,
    val plyStatus: String,
    val startDate: String
): Serializable
