/*
 * Throttles timestamps: accept passes a time only when it is more than intervalMillis after the
 * last accepted one, and counts rejections in a row.
 */
package com.velbedex.renberio.track

/**
 * 时间间隔过滤
 */
class IntervalFilter(private val intervalMillis: Long) {
    var previousTime: Long = 0
        private set
    private var lastTime: Long = 0

    /** 最近一次被过滤时的连续过滤数量 */
    var skipCount: Int = 0
        private set
    private var consecutiveSkips: Int = 0

    fun accept(currentTimeMillis: Long): Boolean {
        // Strictly greater: with interval 1000 and last accepted 5000, 6000 is rejected but 6001
        // is accepted.
        if (currentTimeMillis - lastTime > intervalMillis) {
            previousTime = lastTime
            lastTime = currentTimeMillis
            consecutiveSkips = 0  // 接受后重置
            return true
        }
        consecutiveSkips++
        skipCount = consecutiveSkips
        return false
    }

}
