/*
 * Bundles the activity, article and notice lists with three nested records into one immutable
 * value.
 */
package com.velbedex.renberio.entity.reponse

data class HomeData(
    val activities: List<Activity>,
    val articles: List<Article>,
    val links: Links,
    val notices: List<String>,
    val scoreDscore: ScoreDscore,
    val signSummary: SignSummary
)
