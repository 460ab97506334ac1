/*
 * Immutable Serializable holder of five strings and roadAccFloatRate, which is typed Any and so
 * accepts a value of any type.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class BaseInfo(
    val chargeTm: String,
    val endDate: String,
    val issueTm: String,
    val roadAccFloatRate: Any,
    val startDate: String,
    val syPlyNo: String
) : Serializable
