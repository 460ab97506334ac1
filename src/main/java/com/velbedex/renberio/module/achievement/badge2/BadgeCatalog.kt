/*
 * Builds the list of achievement badges and decides which are unlocked, using daily score records
 * stored as JSON in AppConfigPrefs under "badge_score". getBadges first refills the shared
 * companion list badgeRecords through loadBadgeRecords, and only then do the streak helpers read
 * it. All three helpers scan records in stored order the same way. A run opens at the first
 * qualifying record and closes at the next failing one. A run still open at the end is measured up
 * to the list size. Only the driver badge gets a stage; the others get an unlock flag or none.
 */
package com.velbedex.renberio.module.achievement.badge2

import android.util.Log
import com.velbedex.renberio.R
import com.velbedex.renberio.module.achievement.entity.Badge
import com.velbedex.renberio.module.achievement.entity.BadgeScore
import com.velbedex.renberio.module.achievement.entity.BadgeType
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.orhanobut.logger.Logger
import com.renberio.baselib.utils.AppConfigPrefs

class BadgeCatalog {

    companion object {

        /**
         * Records stay in the order of the stored JSON array, and the streak helpers treat
         * adjacent entries as consecutive.
         */
        private val badgeRecords = arrayListOf<BadgeScore>()

        /**
         * Returns a new list on each call, in fixed order: driver badge, ranking badge, five
         * sub-score badges, three more single badges, then four share badges. Each sub-score badge
         * unlocks when getMaxStreak gives 7 or more for its action, 0 to 4. The long-drive badge
         * unlocks through hasStreakOfDays(3).
         */
        fun getBadges(): List<Badge> {
            // Must come first, because every helper below reads badgeRecords, which this call
            // clears and refills.
            loadBadgeRecords()
            val drivingBadges: MutableList<Badge> = arrayListOf()

            drivingBadges.add(buildDriverBadge())

            drivingBadges.add(Badge("王者荣耀", "", R.drawable.badge_brake_80px_copper, BadgeType.RANKING, false))

            drivingBadges.add(Badge("平稳驾驶", "连续7天速度得分95分以上", R.drawable.badge_steady_80px_copper, BadgeType.SINGLE, getMaxStreak(0) >= 7))
            drivingBadges.add(Badge("稳中求进", "连续7天急加速得分95分以上", R.drawable.badge_car_80px_copper, BadgeType.SINGLE, getMaxStreak(1) >= 7))
            drivingBadges.add(Badge("不急不躁", "连续7天急刹车得分95分以上", R.drawable.badge_wheel_80px_copper, BadgeType.SINGLE, getMaxStreak(2) >= 7))
            drivingBadges.add(Badge("不偏不倚", "连续7天急转弯得分95分以上", R.drawable.badge_steeringwheel_80px_copper, BadgeType.SINGLE, getMaxStreak(3) >= 7))
            drivingBadges.add(Badge("专注驾驶", "连续7天开车使用手机得分95分以上", R.drawable.badge_focus_80px_copper, BadgeType.SINGLE, getMaxStreak(4) >= 7))

            drivingBadges.add(Badge("拉力赛手", "连续3天每天驾车时间超过6小时", R.drawable.badge_time_80px_copper, BadgeType.SINGLE, hasStreakOfDays(3)))
            drivingBadges.add(Badge("披星戴月", "连续3天每天晚上9点以后产生行程", R.drawable.badge_night_80px_copper, BadgeType.SINGLE))
            drivingBadges.add(Badge("风雨无阻", "下雨天出行 ", R.drawable.badge_rain_80px_copper, BadgeType.SINGLE))


            drivingBadges.add(Badge("炫耀有理", "分享排名", R.drawable.badge_share_80px_copper, BadgeType.SHARE_RANKING))
            drivingBadges.add(Badge("与民同乐", "分享行程", R.drawable.badge_road_80px_copper, BadgeType.SHARE_STROKE, false))
            drivingBadges.add(Badge("阳光普照", "邀请好友", R.drawable.badge_user_80px_copper, BadgeType.SHARE_INVITE))
            drivingBadges.add(Badge("备受瞩目", "点赞", R.drawable.badge_thumbup_80px_copper, BadgeType.SHARE_LIKE))

            return drivingBadges
        }

        private fun loadBadgeRecords() {
            val badgeDataJson = AppConfigPrefs.instance.getString("badge_score")
            Logger.d("badgeDataJson = $badgeDataJson")
            val gson = Gson()
            // The list is cleared before parsing. Nothing is stored until the statistics screen
            // has run once; then there are no records.
            badgeRecords.clear()
            // With no stored text, the list stays empty, every streak is 0, and no streak-based
            // badge unlocks.
            if (badgeDataJson.isEmpty()) return
            // Gson's asJsonArray throws when the stored text is not a JSON array, and the
            // exception reaches the caller of getBadges.
            JsonParser().parse(badgeDataJson).asJsonArray.forEach {
                badgeRecords.add(gson.fromJson(it, BadgeScore::class.java))
            }

        }

        /**
         * Reports whether some run of adjacent records has time of at least 3600000 * 6
         * (21,600,000) for target or more entries. The hasValue count only gates the scan. The
         * scan itself walks every record, including those with hasValue false.
         */
        private fun hasStreakOfDays(target: Int): Boolean {
            var longestStreak = 0
            var startIndex = -1
            var endIndex = -1
            val hasValueSize = badgeRecords.filter { it.hasValue }.size
            if (hasValueSize >= target) {
                badgeRecords.forEachIndexed { index, it ->
                    val element = it.time

                    if (startIndex == -1 && element >= 3600000 * 6) {
                        startIndex = index
                    }
                    // On the first record below the threshold, endIndex - startIndex equals the
                    // number of qualifying records in the run. Example: above, above, below gives
                    // start 0, end 2, count 2.
                    if (startIndex != -1 && element < 3600000 * 6) {
                        endIndex = index
                        //check streak
                        val count = endIndex - startIndex
                        if (count > longestStreak) {
                            longestStreak = count
                        }

                        // new streak
                        startIndex = -1
                        endIndex = -1
                    }
                }
                // A run still open after the last record runs to the list size. Example: a run
                // starting at index 7 of 10 records counts 10 - 7 = 3.
                val count = if (startIndex != -1) {
                    endIndex = badgeRecords.size
                    endIndex - startIndex
                } else 0
                if (count > longestStreak) {
                    longestStreak = count
                }
            }

            return longestStreak >= target
        }

        /**
         * Maps the longest run of adjacent records with score of at least 90 to a stage. A run of
         * 0 to 2 gives stage 0 and stays locked; 3 to 6 gives stage 1, 7 to 13 stage 2, and 14 or
         * more stage 3. With fewer than 3 hasValue records, the scan is skipped and the badge
         * stays locked. Example: scores 92, 95, 80, 91 give runs of 2 and 1, so stage 0.
         */
        private fun buildDriverBadge(): Badge {
            var longestStreak = 0
            var startIndex = -1
            var endIndex = -1
            val target = 3
            val hasValueSize = badgeRecords.filter { it.hasValue }.size
            if (hasValueSize >= target) {
                badgeRecords.forEachIndexed { index, element ->
                    if (startIndex == -1 && element.score >= 90) {
                        startIndex = index
                    }
                    if (startIndex != -1 && element.score < 90) {
                        endIndex = index
                        //check streak
                        val count = endIndex - startIndex
                        if (count > longestStreak) {
                            longestStreak = count
                        }

                        // new streak
                        startIndex = -1
                        endIndex = -1
                    }
                }
                val count = if (startIndex != -1) {
                    endIndex = badgeRecords.size
                    endIndex - startIndex
                } else 0
                if (count > longestStreak) {
                    longestStreak = count
                }
                Log.e("test", "count = $longestStreak")

            }
            //stage
            var unlock = false
            var stage = 0
            if (longestStreak in 3..6) {
                stage = 1
                unlock = true
            } else if (longestStreak in 7..13) {
                stage = 2
                unlock = true
            } else if (longestStreak >= 14) {
                stage = 3
                unlock = true
            }
            return Badge("老司机", "连续3天综合得分90分以上", R.drawable.badge_driver_80px_copper, BadgeType.DRIVE, unlock, stage)
        }

        /**
         * Returns the longest run of adjacent hasValue records whose chosen sub-score is at least
         * 95. Unlike the other helpers, it scans only the filtered list, so records without
         * hasValue neither break nor extend a run. With fewer than 7 such records, it returns 0
         * without scanning.
         */
        private fun getMaxStreak(action: Int): Int {
            var longestStreak = 0
            var startIndex = -1
            var endIndex = -1
            val target = 7
            val hasValueRecords = badgeRecords.filter { it.hasValue }
            val hasValueSize = hasValueRecords.size
            Logger.d("hasValueSize = $hasValueSize")
            if (hasValueSize >= target) {
                hasValueRecords.forEachIndexed { index, element ->
                    val score: Int = when (action) {
                        0 -> element.ss
                        1 -> element.os
                        2 -> element.bs
                        3 -> element.ts
                        4 -> element.ps
                        else -> 0
                    }
                    if (startIndex == -1 && score >= 95) {
                        startIndex = index
                    }
                    if (startIndex != -1 && score < 95) {
                        endIndex = index
                        //check streak
                        val count = endIndex - startIndex
                        if (count > longestStreak) {
                            longestStreak = count
                        }

                        // new streak
                        startIndex = -1
                        endIndex = -1
                    }
                }
                val count = if (startIndex != -1) {
                    // The size is taken from the filtered list, the same list the indexes refer
                    // to.
                    endIndex = hasValueRecords.size
                    endIndex - startIndex
                } else 0
                if (count > longestStreak) {
                    longestStreak = count
                }
            }

            return longestStreak
        }

    }


}
