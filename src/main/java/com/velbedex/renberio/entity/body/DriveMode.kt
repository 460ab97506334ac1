/*
 * Mutable pair of an integer mode and dScore; no range is checked for either value.
 */
package com.velbedex.renberio.entity.body

data class DriveMode(
    var mode : Int,
    var dScore : Int
)
