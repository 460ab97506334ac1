/*
 * Immutable record of one picture, plus three string constants naming picture types, usable
 * without an instance.
 */
package com.velbedex.renberio.entity.body

data class Picture(
    val href: String,
    val note: String,
    val rel: String,
    val time: String
) {
    companion object {
        const val TYPE_OVERALL = "overall"
        const val TYPE_DASHBOARD = "dashboard"
        const val TYPE_BROKEN = "broken"
    }
}
