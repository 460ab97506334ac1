/*
 * Holds one drive index row: title, icon resource, score, trend history and an empty-data flag.
 */
package com.velbedex.renberio.module.home.entity

data class DriveIndexEntity(
    var name: String,//标题
    var img: Int,//图标（资源id）
    var score: Int,//评分
    var trendData: List<Int>,//历史数据用来显示trend
    var count:Int = 0,
    var info:String = "",
    var isEmpty:Boolean = false//是否无数据
)
