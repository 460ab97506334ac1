/*
 * Immutable image record: link, note, rel, time text and a local flag.
 */
package com.velbedex.renberio.entity

data class MaterialsImage(
    val href: String,
    val note: String,
    val rel: String,
    val time: String,
    val local: Boolean
)
