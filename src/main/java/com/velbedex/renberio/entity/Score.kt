/*
 * Holds a trip's overall score, its per-event sub-scores and its mileage. getScore builds one by
 * copying these fields from a Track.
 */
package com.velbedex.renberio.entity

import com.velbedex.renberio.db.Track

data class Score( var score: Int,
             var scoreOverSpeed:Int,
                  var scoreOverAcct:Int,
                 var scoreSuddenBrake:Int,
                 var scoreSuddenChangeLane:Int,
                 var scoreTurn:Int,
                 var scoreUsePhone:Int,
                 var mileage:Double) {

    companion object{
        /**
         * Arguments are positional: scoreOverAcct is filled from the Track field scoreOverAcce.
         */
        fun getScore(track: Track):Score{
           return Score(track.score,track.scoreOverSpeed,track.scoreOverAcce,track.scoreSuddenBrake,track.scoreSuddenChangeLane,track.scoreTurn,track.scoreUsePhone,track.mileage)
        }
    }
}
