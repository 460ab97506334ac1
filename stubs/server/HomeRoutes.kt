// Stand-in of the app's backend: the home tab's calls (user-agreement consent, driving score and percentile).
package server

import com.google.gson.JsonParser
import kotlin.math.roundToInt

internal val homeRoutes = listOf(
    Route("GET", "/consent-service/consents/tripco-user-agreement", true) {
        ok(success(listOf(mapOf("name" to "tripco-user-agreement", "signed" to it.me.agreementSigned))))
    },
    Route("POST", "/consent-service/consents/tripco-user-agreement", true) { it.me.agreementSigned = true; ok(success()) },
    Route("GET", "/journey-service/scores", true, ::scoreSummary),
)

/** dScore: the account's driving score; percentile: the share of other drivers with trips whose score is lower. */
private fun scoreSummary(call: Call): Reply {
    val mine = driveScore(call.store, call.me.platformId) ?: 0
    val others = call.store.accountsByWechatCode.values.filter { it !== call.me }.mapNotNull { driveScore(call.store, it.platformId) }
    val percentile = if (others.isEmpty()) 0 else others.count { it < mine } * 100 / others.size
    return ok(success(mapOf("summary" to mapOf("dScore" to mine, "percentile" to percentile))))
}

/** Mileage-weighted score of the account's uploaded driving trips (mode 0), or null without any. */
private fun driveScore(store: Store, platformId: String): Int? {
    val trips = store.journeys.filter { it.platformId == platformId }
        .map { JsonParser.parseString(it.summary).asJsonObject }
        .filter { (it.get("mode")?.asInt ?: 0) == 0 }
    if (trips.isEmpty()) return null
    val length = trips.sumOf { it.get("driveLength")?.asDouble ?: 0.0 }
    if (length <= 0) return trips.map { it.get("score")?.asDouble ?: 0.0 }.average().roundToInt()
    return (trips.sumOf { (it.get("score")?.asDouble ?: 0.0) * (it.get("driveLength")?.asDouble ?: 0.0) } / length).roundToInt()
}
