package com.velbedex.renberio.api

import com.velbedex.renberio.entity.GasInfo

/**
 * Orders GasInfo by price92, cheapest first.
 */
class GasPriceComparator : Comparator<GasInfo> {
    /**
     * 比较两个对象的大小
     *
     * @param o1 比较的值1
     * @param o2 比较的值2
     */
    override fun compare(o1: GasInfo, o2: GasInfo): Int = compareValues(o1.price92.toFloat(), o2.price92.toFloat())

}
