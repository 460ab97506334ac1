/*
 * Immutable Serializable record; every field is a non-null String except carOwner, plateNum and
 * power, which are typed Any and need a runtime type check before use.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class ItemInfo(
    val brandName: String,
    val carOwner: Any,
    val engineNum: String,
    val exhaustScale: String,
    val frameNo: String,
    val motorType: String,
    val plateNum: Any,
    val power: Any,
    val renewMrk: String,
    val seatCount: String,
    val singeinDate: String,
    val tonCount: String,
    val useNatureShow: String,
    val useYear: String
) : Serializable
