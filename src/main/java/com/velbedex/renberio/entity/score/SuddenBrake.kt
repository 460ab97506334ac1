/*
 * Sums the time spent in each braking grade into a score deducted from 100; clear zeroes all five
 * counters.
 */
package com.velbedex.renberio.entity.score

data class SuddenBrake(
    var grade1Time:Long=0,
    var grade2Time:Long=0,
    var grade3Time:Long=0,
    var grade4Time:Long=0,
    var grade5Time:Long=0
){

    companion object{
        //m/s^2
        const val GRADE1=-4.5f
        const val GRADE2=-5f
        const val GRADE3=-5.5f
        const val GRADE4=-6f
        const val GRADE5=-6.5f

    }
    // Deducts from 100 a weighted share of the time spent in each grade
    fun getScore(length:Long): Int {
        // Adding 0.5 before toInt rounds the deduction: grade2Time 10 of length 100 gives 2.5, so
        // the score is 98.
        return 100 - (getScore(grade1Time,length,5)
                +getScore(grade2Time,length,20)
                +getScore(grade3Time,length,40)
                +getScore(grade4Time,length,70)
                +getScore(grade5Time,length,100)+0.5f).toInt()
    }

    fun clear(){
        grade1Time=0
        grade2Time=0
        grade3Time=0
        grade4Time=0
        grade5Time=0
    }

    /**
     * Weighted fraction of length, e.g. 30 of 60 at weight 40 gives 20.
     */
    private fun getScore(currentLength:Long,length: Long, score:Int):Float{
        return currentLength/length.toFloat()*score
    }
}
