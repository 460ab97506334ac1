/*
 * Wraps a single mutable list of target strings, in the field named to.
 */
package com.velbedex.renberio.entity.body

data class LikeBody(
    var to: List<String>
)
