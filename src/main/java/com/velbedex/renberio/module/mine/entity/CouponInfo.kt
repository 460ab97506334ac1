package com.velbedex.renberio.module.mine.entity

/**
 * 优惠券实体类
 */

data class CouponInfo(
        var amount: String,//总额
        var mileage: String? = "",//公里数
        var name: String = "",//优惠券名称
        var date: String = "",//时间
        var condition: String = "",//是否可使用
        var conditionInfo: String = "",// 可使用或者不可使用的信息提示
        var state: String = "",//状态
        var type: Int = 0,//类型
        var remark: String? = null//备注
)
