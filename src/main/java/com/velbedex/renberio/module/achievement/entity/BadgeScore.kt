/*
 * Holds a score, five further Int values (ss, os, bs, ts, ps), a time and a hasValue flag.
 */
package com.velbedex.renberio.module.achievement.entity

data class BadgeScore(val score: Int, val ss: Int, val os: Int, val bs: Int, val ts: Int, val ps: Int, val time: Long, val hasValue: Boolean)
