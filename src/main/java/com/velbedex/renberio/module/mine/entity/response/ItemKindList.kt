/*
 * Wraps a list of ItemKindInfo; Java serialization also needs the List instance itself to be
 * serializable.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class ItemKindList(
    val itemKindInfo: List<ItemKindInfo>
)  : Serializable
