package com.velbedex.renberio.module.mine.entity

/**
 * 车型型号
 */

data class CarModel(
        var name: String,
        var modelId: String,//型号id
        var manufacturer: String,
        var brandId: String,
        var image: String
)
