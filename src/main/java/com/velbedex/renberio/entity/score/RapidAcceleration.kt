package com.velbedex.renberio.entity.score

data class RapidAcceleration(
    var grade1Time:Long=0,
    var grade2Time:Long=0,
    var grade3Time:Long=0,
    var grade4Time:Long=0,
    var grade5Time:Long=0
){

    companion object{
        // m/s^2
        const val GRADE1=2.5f
        const val GRADE2=3.0f
        const val GRADE3=3.5f
        const val GRADE4=4.0f
        const val GRADE5=5.0f
    }
    // Deducts from 100 a weighted share of the time spent in each grade; grades 4 and 5 do not count
    fun getScore(length:Long): Int {
        // Adding 0.5 before toInt rounds the deduction, e.g. length 1000, grade1Time 200,
        // grade2Time 100 deducts 1+2, giving 97; length 0 with no time gives NaN, scoring 100.
        return 100 -(grade1Time/ length.toFloat() * 5
                +grade2Time/ length.toFloat() * 20
                +grade3Time/ length.toFloat() * 40+0.5f).toInt()
    }

    fun clear(){
        grade1Time=0
        grade2Time=0
        grade3Time=0
        grade4Time=0
        grade5Time=0
    }

}
