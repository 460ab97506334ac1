/*
 * Holds one parking lot's display data as a serializable value. Distance, counts and price are
 * kept as ready-made strings, while state is an integer code that has its text in stateStr.
 */
package com.velbedex.renberio.entity

import java.io.Serializable

data class Park(
        val name: String,
        val address: String,
        val distance: String,
        val state: Int,
        val stateStr: String,
        val lastCount: String,
        val price: String,
        val totalCount: String,
        val lat: Double,
        val lon: Double,
        val picUrlList: List<String>,
        val priceDesc: String
) : Serializable {
        /**
         * The values state takes, from 0 to 2. stateStr is set separately and is not derived from
         * these.
         */
        companion object {
                const val STATE_FULL = 0
                const val STATE_TENSION = 1
                const val STATE_SUFFICIENT = 2
        }
}
