/*
 * Tracks time spent in four speeding grades and turns it into a score out of 100. getScore(length)
 * weights each grade's share of length by 5, 20, 40 or 70 points, rounds the sum and subtracts it
 * from 100; clear resets all four grades.
 */
package com.velbedex.renberio.entity.score

class Speeding(
    var grade1Time: Long = 0,
    var grade2Time: Long = 0,
    var grade3Time: Long = 0,
    var grade4Time: Long = 0
) {

    fun getScore(
        length: Long
    ): Int {
        // Example: with length 100, grade2Time 10 and grade4Time 5, the sum is 2 + 3.5 = 5.5;
        // adding 0.5 gives 6, so the score is 94.
        return 100 - (getScore(grade1Time, length, 5) +
                getScore(grade2Time, length, 20) +
                getScore(grade3Time, length, 40) +
                getScore(grade4Time, length, 70) + 0.5f).toInt()
    }

    fun clear() {
        grade1Time = 0
        grade2Time = 0
        grade3Time = 0
        grade4Time = 0
    }

    private fun getScore(
        currentLength: Long,
        length: Long,
        score: Int
    ): Float {
        return currentLength.toFloat() / length * score
    }

    companion object {
        const val GRADE1 = 0.1f

        const val GRADE2 = 0.2f

        const val GRADE3 = 0.3f

        const val GRADE4 = 0.5f

        const val SPEED_LIMIT = 60
    }
}
