/*
 * Seven badge kinds, four of them share actions: the SHARE_ values.
 */
package com.velbedex.renberio.module.achievement.entity

/**
 * Chooses the dialog a badge opens with.
 */
enum class BadgeType {
    DRIVE,
    RANKING,
    SINGLE,
    SHARE_RANKING,
    SHARE_STROKE,
    SHARE_INVITE,
    SHARE_LIKE
}
