/*
 * Holds an ID card number with engNo in place of WarrantyBody's plateNo.
 */
package com.velbedex.renberio.module.mine.entity.body

data class WarrantyBody2(
    val idCardNo: String,
    val engNo: String
)
