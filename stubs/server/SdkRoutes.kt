// Stand-in of the app's backend: the journey SDK's service (api.journeysdk.example, com.renberio.sdk.RequestCenter): its settings and trip uploads.
package server

internal val sdkRoutes = listOf(
    Route("GET", "/bff-service/common/kv", false) { call ->
        call.store.sdkSettings[call.query["type"]]?.let { ok(mapOf("status" to 0, "data" to it)) } ?: Reply(404, failure("no such setting"))
    },
    Route("POST", "/journey-service/v1/jns", false, ::uploadSdkJourney),
)

/** Multipart from RequestCenter.uploadTrackFile: platform, outerPlatformId (the SDK's user id), details (the .gz), summary. */
private fun uploadSdkJourney(call: Call): Reply {
    val parts = call.multipart()
    val details = parts["details"]
    val summary = parts["summary"]?.text
    if (details == null || summary.isNullOrBlank()) return Reply(400, mapOf("status" to 1, "message" to "缺少 details 或 summary"))
    val outer = parts["outerPlatformId"]?.text.orEmpty()
    val journey = Journey(call.store.newId(), outer, parts["platform"]?.text.orEmpty(), outer, details.fileName.orEmpty(), details.bytes, summary)
    call.store.journeys += journey
    return ok(mapOf("status" to 0, "message" to "success", "data" to mapOf("journeyId" to journey.journeyId)))
}
