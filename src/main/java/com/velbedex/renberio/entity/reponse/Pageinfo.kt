/*
 * Carries three integer paging values that Result keeps beside its data list.
 */
package com.velbedex.renberio.entity.reponse

data class Pageinfo(
    val allpage: Int,
    val current: Int,
    val pnums: Int
)
