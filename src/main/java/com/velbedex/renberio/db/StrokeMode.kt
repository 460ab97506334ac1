/*
 * Integer codes, zero to three, naming how a trip was travelled.
 */
package com.velbedex.renberio.db

class StrokeMode {
    companion object {
        const val MODE_DRIVE = 0//开车
        const val MODE_RIDE = 1//骑行
        const val MODE_BUS = 2//公交
        const val MODE_OTHER = 3//其他
    }
}
