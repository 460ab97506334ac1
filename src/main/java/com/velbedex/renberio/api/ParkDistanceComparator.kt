package com.velbedex.renberio.api

import com.velbedex.renberio.entity.Park

/**
 * Orders Park by distance parsed as a float.
 */
class ParkDistanceComparator : Comparator<Park> {
    /**
     * 比较两个对象的大小
     *
     * @param o1 比较的值1
     * @param o2 比较的值2
     */
    override fun compare(o1: Park, o2: Park): Int = compareValues(o1.distance.toFloat(), o2.distance.toFloat())

}
