package com.velbedex.renberio.api

import com.velbedex.renberio.entity.Park

/**
 * Orders Park by distance parsed as a float. Other element types throw ClassCastException.
 */
class ParkDistanceComparator<T> : Comparator<T> {
    /**
     * 比较两个对象的大小
     *
     * @param o1 比较的值1
     * @param o2 比较的值2
     */
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Park).distance.toFloat(), (o2 as Park).distance.toFloat())

}
