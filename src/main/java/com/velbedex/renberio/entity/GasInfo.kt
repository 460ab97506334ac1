/*
 * Read-only record of text fields, price92/price95 strings and lat/lon doubles; implements
 * Serializable.
 */
package com.velbedex.renberio.entity

import java.io.Serializable

data class GasInfo(
    val name: String,
    val distance: String,
    val price92: String,
    val address: String,
    val brandname: String,
    val fwlsmc: String,
    val price95: String,
    val lat: Double,
    val lon: Double
) : Serializable
