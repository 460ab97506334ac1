/*
 * Immutable Serializable record of seven non-null strings; the dates and totalPremium stay text,
 * so any parsing is left to the caller.
 */
package com.velbedex.renberio.module.mine.entity.response

import java.io.Serializable

data class ProposalInfo(
    val argueSolution: String,
    val issueDate: String,
    val operateDate: String,
    val operatorCode: String,
    val orderNo: String,
    val productCode: String,
    val totalPremium: String
) : Serializable
