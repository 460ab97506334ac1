/*
 * Holds a title and content, both required non-null Strings that can be reassigned.
 */
package com.velbedex.renberio.module.mine.entity.body

data class SuggestBody(
    var title: String,
    var content: String,
)
