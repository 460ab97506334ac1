/*
 * Information entry: title, several images, url, read and fav counts, and a nullable size.
 */
package com.velbedex.renberio.module.home.entity

data class Information(
    val title: String,
    val img: List<String>,//多张图
    val url: String,
    val read: Int,
    val fav: Int,
    val size: String?
)
