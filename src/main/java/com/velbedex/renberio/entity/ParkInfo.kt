package com.velbedex.renberio.entity

/**
 * 停车场信息
 * */
data class ParkInfo(
        val error_code: Int,
        val reason: String,
        val result: Result
)
