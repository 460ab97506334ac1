// Stand-in of the app's backend: a trip's travel mode, changed on a journey the app uploaded before.
package server

import com.google.gson.JsonParser

internal val tripsRoutes = listOf(
    Route("PUT", "/journey-service/journeys/{journeyId}/mode", true, ::changeMode),
)

/** Stores the mode in the journey's summary, so later scores follow it; only the owner's journeys, only -1..6. */
private fun changeMode(call: Call): Reply {
    val journey = call.store.journeys.firstOrNull { it.journeyId == call.params["journeyId"] && it.platformId == call.me.platformId }
        ?: return Reply(404, failure("行程不存在"))
    val mode = call.json().get("mode")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
    if (mode == null || mode !in -1..6) return Reply(400, failure("出行方式无效"))
    journey.summary = JsonParser.parseString(journey.summary).asJsonObject.apply { addProperty("mode", mode) }.toString()
    return ok(success(mapOf("journeyId" to journey.journeyId, "mode" to mode)))
}
