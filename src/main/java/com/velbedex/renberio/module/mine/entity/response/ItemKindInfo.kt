/*
 * Immutable Serializable record of string fields; only deductible may be null, so readers must
 * handle its absence.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class ItemKindInfo(
    val deductible: String?,
    val kindCode: String,
    val premium: String,
    val kindCodeName: String,
    val rate: String,
    val sumInsured: String
) : Serializable
