/*
 * Holds five warranty details, each a required, non-null String, all mutable after construction.
 */
package com.velbedex.renberio.module.mine.entity

data class WarrantyEntity(
    var type: String,
    var state: String,
    var premium: String,
    var warrantyNum: String,
    var safeguardPeriod: String
)
