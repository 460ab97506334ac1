/*
 * Immutable station record with address and area fields, an integer distance, coordinates held as
 * strings, and lists of Gastprice and Price entries.
 */
package com.velbedex.renberio.entity

data class OilInfo(
    val address: String,
    val area: String,
    val areaname: String,
    val brandname: String,
    val discount: String,
    val distance: Int,
    val exhaust: String,
    val fwlsmc: String,
    val gastprice: List<Gastprice>,
    val id: String,
    val lat: String,
    val lon: String,
    val name: String,
    val position: String,
    val price: List<Price>,
    val type: String
)
