/*
 * Holds a user's driving summary: profile, track totals, scores, chart points and trend series. It
 * is Serializable so it can be passed whole.
 */
package com.velbedex.renberio.entity

import java.io.Serializable

class DriveData(
    var nickName: String,
    var avatar: String,
    var areaIndex: Int,
    var trackCount: Int,
    var trackTotalTime: Int,
    var trackTotalMileage: String,
    var score: List<Int>?,
    var points: Array<FloatArray>?,
    var trendData: List<List<Int>>?

) : Serializable {
    companion object {
        /**
         * Returns a fresh instance with blank strings, zeros and null collections.
         */
        fun empty(): DriveData {
            return DriveData("", "", 0, 0, 0, "", null, null, null)
        }
    }
}
