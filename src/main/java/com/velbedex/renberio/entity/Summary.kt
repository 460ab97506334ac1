/*
 * Holds one drive's summary: distance, track file, endpoints, times, an overall score and six
 * category scores. The companion copies these values from a Track, and the four trailing fields
 * keep their defaults.
 */
package com.velbedex.renberio.entity

import com.velbedex.renberio.db.Track
import java.io.Serializable

/**
 * `as` needs backticks because it is a Kotlin keyword. Every field except platform can be
 * reassigned after construction.
 */
data class Summary(
    var driveLength: Double, // 行驶长度
    var filePath: String,    // 文件路径
    var startAddress: String,// 起点地址
    var endAddress: String,  // 终点地址
    var startTime: String,   // 行车开始
    var endTime: String,     // 行车结束
    var score: Int,
    var ts: Int,
    var ss: Int,
    var cs: Int,
    var bs: Int,
    var `as`: Int,
    var pus: Int,
    val platform: String = "android", //分析轨迹平台
    var mode: String = "驾车", // 出行模式
    var dScore:Int = 0,
    var version: String = "1.0.0" // 方案版本
) : Serializable {
    companion object {
        fun getSummary(track: Track): Summary {
            // Arguments are positional. ts takes sudden lane change, ss overspeed, cs turning, bs
            // sudden braking, `as` over-acceleration and pus phone use, so dScore stays 0.
            return Summary(
                track.mileage,
                track.trackFile,
                track.startAddress,
                track.endAddress,
                track.startTime,
                track.endTime,
                track.score,
                track.scoreSuddenChangeLane,
                track.scoreOverSpeed,
                track.scoreTurn,
                track.scoreSuddenBrake,
                track.scoreOverAcce,
                track.scoreUsePhone
            )
        }
    }
}
