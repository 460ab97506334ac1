package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

//车型品牌响应类
data class CarBrandResponse(
    val _id: String,
    val brandId: String,
    val brandName: String,
    val initial: String,
    val logo: String,
    val updatedAt: String
)  : Serializable
