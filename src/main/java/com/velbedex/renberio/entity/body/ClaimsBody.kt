/*
 * Bundles one Info with a list of Picture; _id may be omitted when constructing.
 */
package com.velbedex.renberio.entity.body

data class ClaimsBody(
    val _id: String="",
    val info: Info,
    val pictures: List<Picture>
)
