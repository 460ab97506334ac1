/*
 * Supplies the drawable ids and texts for the driver, share and ranking ("brake" art) badges at a
 * given level, each returned as a Pair of images and strings. The image list starts with the 80px
 * icon of the current tier. It is followed by small copper, silver and gold icons in that order,
 * where the current tier's icon is 30px and the other two are 26px. Level 0 gives copper art with
 * all three small icons at 26px. Any level outside 0 to 3 gives an empty image list.
 */
package com.velbedex.renberio.module.achievement.badge2

import com.velbedex.renberio.R
import com.velbedex.renberio.module.achievement.entity.BadgeType

class BadgeResources {
    companion object {

        /**
         * Texts are title, requirement line, then the three tier names, so five entries for levels
         * 0 to 3. For any other level only the three names remain. Example: level 2 gives silver
         * 80px, copper 26px, silver 30px, gold 26px and the 7-day title. Levels 1 to 3 line up
         * with the stages built by buildDriverBadge for runs of 3, 7 and 14.
         */
        fun getDriverBadgeInfo(level: Int): Pair<ArrayList<Int>, ArrayList<String>> {
            val badgeImages = arrayListOf<Int>()
            val badgeInfos = arrayListOf<String>()

            when (level) {
                1 -> {
                    badgeImages.add(R.drawable.badge_driver_80px_copper)
                    badgeImages.add(R.drawable.badge_driver_30px_copper)
                    badgeImages.add(R.drawable.badge_driver_26px_silver)
                    badgeImages.add(R.drawable.badge_driver_26px_gold)
                    badgeInfos.add("老司机")
                    badgeInfos.add("连续 3 天综合得分 90 分以上")
                }
                2 -> {
                    badgeImages.add(R.drawable.badge_driver_80px_silver)
                    badgeImages.add(R.drawable.badge_driver_26px_copper)
                    badgeImages.add(R.drawable.badge_driver_30px_silver)
                    badgeImages.add(R.drawable.badge_driver_26px_gold)
                    badgeInfos.add("职业车手")
                    badgeInfos.add("连续 7 天综合得分 90 分以上")
                }
                3 -> {
                    badgeImages.add(R.drawable.badge_driver_80px_gold)
                    badgeImages.add(R.drawable.badge_driver_26px_copper)
                    badgeImages.add(R.drawable.badge_driver_26px_silver)
                    badgeImages.add(R.drawable.badge_driver_30px_gold)
                    badgeInfos.add("F1车手")
                    badgeInfos.add("连续 14 天综合得分 90 分以上")
                }
                // Level 0 reuses the level 1 texts, but no small icon is 30px.
                0 -> {
                    badgeImages.add(R.drawable.badge_driver_80px_copper)
                    badgeImages.add(R.drawable.badge_driver_26px_copper)
                    badgeImages.add(R.drawable.badge_driver_26px_silver)
                    badgeImages.add(R.drawable.badge_driver_26px_gold)
                    badgeInfos.add("老司机")
                    badgeInfos.add("连续 3 天综合得分 90 分以上")
                }
            }

            // names of all three levels
            badgeInfos.addAll(arrayOf("老司机", "职业车手", "F1车手"))
            return Pair(badgeImages, badgeInfos)
        }

        /**
         * The images are the thumb-up set for every shareBadgeType; only the texts from
         * getShareBadgeTexts depend on the type.
         */
        fun getShareBadgeInfo(level: Int, shareBadgeType: BadgeType): Pair<ArrayList<Int>, ArrayList<String>> {
            val badgeImages = arrayListOf<Int>()

            when (level) {
                1 -> {
                    badgeImages.add(R.drawable.badge_thumbup_80px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_30px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_26px_silver)
                    badgeImages.add(R.drawable.badge_thumbup_26px_gold)
                }
                2 -> {
                    badgeImages.add(R.drawable.badge_thumbup_80px_silver)
                    badgeImages.add(R.drawable.badge_thumbup_26px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_30px_silver)
                    badgeImages.add(R.drawable.badge_thumbup_26px_gold)
                }
                3 -> {
                    badgeImages.add(R.drawable.badge_thumbup_80px_gold)
                    badgeImages.add(R.drawable.badge_thumbup_26px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_26px_silver)
                    badgeImages.add(R.drawable.badge_thumbup_30px_gold)
                }
                0 -> {
                    badgeImages.add(R.drawable.badge_thumbup_80px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_26px_copper)
                    badgeImages.add(R.drawable.badge_thumbup_26px_silver)
                    badgeImages.add(R.drawable.badge_thumbup_26px_gold)
                }

            }


            return Pair(badgeImages, getShareBadgeTexts(level, shareBadgeType))
        }

        /**
         * Gives the title and the requirement with a count for the four share types, followed by
         * Lv.1, Lv.2 and Lv.3. Any other BadgeType reaches the empty else branch, so the list
         * holds only the three level labels instead of five entries.
         */
        private fun getShareBadgeTexts(level: Int, shareBadgeType: BadgeType): ArrayList<String> {
            val texts = arrayListOf<String>()


            when (shareBadgeType) {

                BadgeType.SHARE_RANKING -> {
                    texts.add("炫耀有理")
                    // The count comes from getShareBonusCount; for example, level 2 appends 5 to
                    // the requirement text.
                    texts.add("分享排名" + getShareBonusCount(level) + "次")
                }

                BadgeType.SHARE_STROKE -> {
                    texts.add("与民同乐")
                    texts.add("分享行程" + getShareBonusCount(level) + "次")
                }

                BadgeType.SHARE_INVITE -> {
                    texts.add("阳光普照")
                    texts.add("邀请好友" + getShareBonusCount(level) + "次")
                }
                BadgeType.SHARE_LIKE -> {
                    texts.add("备受瞩目")
                    texts.add("点赞" + getShareBonusCount(level) + "次")
                }
                else -> {
                }
            }

            texts.addAll(arrayOf("Lv.1", "Lv.2", "Lv.3"))

            return texts
        }

        /**
         * Uses the same layout as getDriverBadgeInfo, with tiers for 7, 14 and 30 consecutive days
         * in the top 5%. Its copper 80px image is also the one getBadges shows for the ranking
         * badge.
         */
        fun getBrakeBadgeInfo(level: Int): Pair<ArrayList<Int>, ArrayList<String>> {

            val badgeImages = arrayListOf<Int>()
            val badgeInfos = arrayListOf<String>()

            when (level) {
                1 -> {
                    badgeImages.add(R.drawable.badge_brake_80px_copper)
                    badgeImages.add(R.drawable.badge_brake_30px_copper)
                    badgeImages.add(R.drawable.badge_brake_26px_silver)
                    badgeImages.add(R.drawable.badge_brake_26px_gold)
                    badgeInfos.add("节奏大师")
                    badgeInfos.add("综合排名连续7天位列全部用户的5%以内")
                }
                2 -> {
                    badgeImages.add(R.drawable.badge_brake_80px_silver)
                    badgeImages.add(R.drawable.badge_brake_26px_copper)
                    badgeImages.add(R.drawable.badge_brake_30px_silver)
                    badgeImages.add(R.drawable.badge_brake_26px_gold)
                    badgeInfos.add("操控大师")
                    badgeInfos.add("综合排名连续14天位列全部用户的5%以内")
                }
                3 -> {
                    badgeImages.add(R.drawable.badge_brake_80px_gold)
                    badgeImages.add(R.drawable.badge_brake_26px_copper)
                    badgeImages.add(R.drawable.badge_brake_26px_silver)
                    badgeImages.add(R.drawable.badge_brake_30px_gold)
                    badgeInfos.add("王者荣耀")
                    badgeInfos.add("综合排名连续30天位列全部用户的5%以内")
                }
                0 -> {
                    badgeImages.add(R.drawable.badge_brake_80px_copper)
                    badgeImages.add(R.drawable.badge_brake_26px_copper)
                    badgeImages.add(R.drawable.badge_brake_26px_silver)
                    badgeImages.add(R.drawable.badge_brake_26px_gold)
                    badgeInfos.add("节奏大师")
                    badgeInfos.add("综合排名连续7天位列全部用户的5%以内")
                }
            }

            // names of all three levels
            badgeInfos.addAll(arrayOf("节奏大师", "操控大师", "王者荣耀"))
            return Pair(badgeImages, badgeInfos)
        }

        /**
         * Maps levels 1, 2 and 3 to 1, 5 and 10. Level 0 and any other value fall back to 1, so
         * level 0 shows the level 1 requirement.
         */
        private fun getShareBonusCount(level: Int): Int {
            return when (level) {

                1 -> 1
                2 -> 5
                3 -> 10
                else -> 1
            }

        }

    }
}
