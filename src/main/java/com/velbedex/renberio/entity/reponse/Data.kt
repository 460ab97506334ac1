/*
 * Immutable record of sixteen fields, mostly strings; price nests a Price object, gastprice is
 * typed Any so readers must cast it, and lat and lon need parsing before numeric use.
 */
package com.velbedex.renberio.entity.reponse

data class Data(
    val address: String,
    val area: String,
    val areaname: String,
    val brandname: String,
    val discount: String,
    val distance: Int,
    val exhaust: String,
    val fwlsmc: String,
    val gastprice: Any,
    val id: String,
    val lat: String,
    val lon: String,
    val name: String,
    val position: String,
    val price: Price,
    val type: String
)
