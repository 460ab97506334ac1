package com.velbedex.renberio.module.achievement.entity

import java.io.Serializable

/**
 * One row of the ranking list. A row built from the cached profile has no like data (likeCount -1).
 */
data class Ranking(
    val name: String,
    val avatar: String,
    val platformId: String,
    val journeyId: String,
    val ranking: Int,
    val score: Int,
    val type: Int = 0,
    var likeCount: Int = -1,
    var isLiked: Boolean = false
) : Serializable
