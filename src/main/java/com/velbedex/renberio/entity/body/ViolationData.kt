/*
 * Violation summary for one plate; its counts, points, fines and details may be null.
 */
package com.velbedex.renberio.entity.body

data class ViolationData(
    val plateNum: String,
    val lastQueryTime: String,
    val totalCount: Int?,
    val totalPoint: Int?,
    val totalFine: Int?,
    val violationDetailList: List<ViolationDetail>?,
)
