/*
 * Immutable Serializable pair of two non-null strings, specName and specNo.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class PrdFixSpec(
    val specName: String,
    val specNo: String
)  : Serializable
