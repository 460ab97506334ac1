/*
 * One record of 21 values: lng/lat doubles, Float bearing and speed, Int usingPhone, Long time,
 * and fifteen more Float fields.
 */
package com.velbedex.renberio.entity

data class JourenyItem(
    val lng: Double, val lat: Double, val bearing: Float, val usingPhone: Int,
    val speed: Float,var time: Long,var ax:Float,var ay:Float,var az:Float,var rx:Float,
    var ry:Float,var rz:Float,var mx:Float,var my:Float,var mz:Float,var rAx:Float,
    var rAy:Float,var rAz:Float,var rGx:Float,var rGy:Float,var rGz:Float
) {
    companion object {
        /**
         * Reads indices 0–20 in constructor order and ignores any extra entries; fewer than 21
         * throws IndexOutOfBoundsException, and unparsable text throws NumberFormatException.
         */
        fun get(ary: List<String>): JourenyItem {
            return JourenyItem(
                ary[0].toDouble(),ary[1].toDouble(),ary[2].toFloat(),ary[3].toInt(),ary[4].toFloat(),
                ary[5].toLong(),ary[6].toFloat(),ary[7].toFloat(),ary[8].toFloat(),ary[9].toFloat(),
                ary[10].toFloat(),ary[11].toFloat(),ary[12].toFloat(),ary[13].toFloat(), ary[14].toFloat(),
                ary[15].toFloat(),ary[16].toFloat(),ary[17].toFloat(),ary[18].toFloat(),ary[19].toFloat(),ary[20].toFloat()
            )
        }
    }
}
