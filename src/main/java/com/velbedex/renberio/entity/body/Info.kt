/*
 * Mutable record of a reported event; claimId and progress default to empty strings, so
 * constructors may omit them.
 */
package com.velbedex.renberio.entity.body

data class Info (
    var isFirstLocation: Boolean,
    var claimLocation: ClaimLocation,
    var eventLocation: EventLocation,
    var eventTime: String,
    var injured: Boolean,
    var crash: Boolean,
    var damage: Boolean,
    var phone: String,
    var insuredName: String,
    var plate: String,
    var claimId: String = "",
    var progress: String = ""
)
