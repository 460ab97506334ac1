package com.velbedex.renberio.module.mine.entity

/**
 * 车型实体类
 */

data class ModelDetail(
        var modelName: String,//车型名称
        var modelVersion: String,//车型版本
        var brandId: String,
        var brandName: String,
        var brandImage: String,//车标
        var seriesId: String,
        var seriesName: String,
        var seriesImage: String,//车系图片
        var modelId: String,
        var manufacturer: String,
        var releasedAt: String
)
