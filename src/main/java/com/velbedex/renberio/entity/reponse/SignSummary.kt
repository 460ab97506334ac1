/*
 * Carries one integer field, continueDay, and no other data at all.
 */
package com.velbedex.renberio.entity.reponse

data class SignSummary(
    val continueDay: Int
)
