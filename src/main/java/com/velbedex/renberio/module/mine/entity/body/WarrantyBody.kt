/*
 * Pairs an ID card number with a plate number, both required and read-only.
 */
package com.velbedex.renberio.module.mine.entity.body

data class WarrantyBody(
    val idCardNo: String,
    val plateNo:String
)
