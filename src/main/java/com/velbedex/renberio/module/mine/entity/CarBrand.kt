package com.velbedex.renberio.module.mine.entity

/**
 * 车型品牌
 */

data class CarBrand(
        var name: String,
        var pinyin: String,
        var brandId: String,//id
        var logo: String
)
