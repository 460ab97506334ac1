/*
 * Wraps a list of WarrantyData records together with a response message string.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class WarrantyResponse(
    val data: List<WarrantyData>,
    val message: String
): Serializable
