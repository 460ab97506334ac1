/*
 * Wraps a single JourneySummary value in its journey_summary field and nothing more.
 */
package com.velbedex.renberio.entity.reponse

data class ScoreDscore(
    val journey_summary: JourneySummary
)
