/*
 * Describes a parking lot with numeric distance, counts and price, unlike Park, which stores these
 * as strings. leftNum is the number of free spaces and total is all spaces. reservePrice has no
 * fixed type.
 */
package com.velbedex.renberio.entity

data class ParkDistance(
        val address: String,
        val areaName: String,
        val cityName: String,
        val distance: Int,
        val isDestine: String,
        val latitude: Double,
        val leftNum: Int, //空余车位
        val longitude: Double,
        val name: String,
        val parkId: Int,
        val parkType: String,
        val parkUUId: String,
        val picUrlList: List<String>,
        val price: Float,
        val priceDesc: String,
        val priceUnit: String,
        val provinceName: String,
        val reservePrice: Any,
        val total: Int //总车位数
)
