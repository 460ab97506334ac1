/*
 * Immutable record pairing two integer counts and a list of strings with three string fields.
 */
package com.velbedex.renberio.entity.reponse

data class Article(
    val fav: Int,
    val imgs: List<String>,
    val read: Int,
    val size: String,
    val title: String,
    val url: String
)
