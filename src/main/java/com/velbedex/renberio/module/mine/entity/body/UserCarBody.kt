/*
 * Wraps one LinkData, so its rel is "vehicle-model" unless the caller sets another.
 */
package com.velbedex.renberio.module.mine.entity.body

data class UserCarBody(
    val link: LinkData
)
