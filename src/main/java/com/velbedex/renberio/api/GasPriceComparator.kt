package com.velbedex.renberio.api

import com.velbedex.renberio.entity.GasInfo

/**
 * Orders GasInfo by price92, cheapest first. Other element types throw ClassCastException.
 */
class GasPriceComparator<T> : Comparator<T> {
    /**
     * 比较两个对象的大小
     *
     * @param o1 比较的值1
     * @param o2 比较的值2
     */
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as GasInfo).price92.toFloat(), (o2 as GasInfo).price92.toFloat())

}
