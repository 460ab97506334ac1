/*
 * Holds one message as a numeric type, a time string and its content text.
 */
package com.velbedex.renberio.module.mine.entity

/**
 * 消息类
 */
data class MsgEntity(
        var type: Int,//消息类型：0为荣誉，1为通知，2为天气，3为路况
        var time: String,
        var content: String) {
    /**
     * Codes for the type field, from 0 to 3.
     */
    companion object {
        const val TYPE_HONOR = 0
        const val TYPE_NOTICE = 1
        const val TYPE_WEATHER = 2
        const val TYPE_ROAD_CONDITION = 3
    }
}
