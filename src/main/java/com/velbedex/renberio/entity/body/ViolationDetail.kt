package com.velbedex.renberio.entity.body

/**
 * Time and status stay raw strings; no format or value set is enforced here.
 */
data class ViolationDetail(
    val address: String,        // 违章地点
    val reason: String,         // 违章行为
    val happenTime: String,     // 发生时间
    val point: Int,             // 违反扣分
    val fine: Int,              // 违反罚款
    val processStatus: String   // 处理状态
)
