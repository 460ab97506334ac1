/*
 * Holds a badge's name, info text, icon, type, isGet flag (default false) and level (default 1).
 */
package com.velbedex.renberio.module.achievement.entity

data class Badge(val name: String, val info: String, val icon: Int, val type: BadgeType, val isGet: Boolean = false, val level: Int = 1)
