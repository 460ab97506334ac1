/*
 * Pairs a list of Data entries with the Pageinfo paging values for them.
 */
package com.velbedex.renberio.entity.reponse

data class Result(
    val data: List<Data>,
    val pageinfo: Pageinfo
)
