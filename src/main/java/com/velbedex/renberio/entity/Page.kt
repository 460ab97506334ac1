/*
 * Immutable paging counters: current page, page size and total count.
 */
package com.velbedex.renberio.entity

data class Page(
    val currentPage: Int,
    val pageSize: Int,
    val totalCount: Int
)
