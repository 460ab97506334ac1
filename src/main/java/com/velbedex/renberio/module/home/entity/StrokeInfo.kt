/*
 * Mutable mileage, time and count; a plain class, so equals compares references.
 */
package com.velbedex.renberio.module.home.entity

class StrokeInfo(
    var mileage:String,
    var time:Int,
    var count:Int)
