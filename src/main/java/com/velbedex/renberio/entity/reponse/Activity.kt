/*
 * Immutable holder of four string fields; the data class supplies equality, copying and toString.
 */
package com.velbedex.renberio.entity.reponse

data class Activity(
    val img: String,
    val order: String,
    val title: String,
    val url: String
)
