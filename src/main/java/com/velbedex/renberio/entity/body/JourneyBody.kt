/*
 * Pairs a Summary2 with details text; platform is read-only and defaults to utour.
 */
package com.velbedex.renberio.entity.body

import com.velbedex.renberio.entity.Summary2

data class JourneyBody(
    var summary: Summary2,
    var details: String,
    var outerPlatformId: String,
    val platform: String = "utour"
)
