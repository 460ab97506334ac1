/*
 * Serializable value holding string id, platform id, status, reason and timestamps, plus a nested
 * DataX payload.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class Data(
    val _id: String,
    val createdAt: String,
    val data: DataX,
    val platformId: String,
    val reason: String,
    val status: String,
    val updatedAt: String
) : Serializable
