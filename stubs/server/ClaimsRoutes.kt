// Stand-in of the app's backend: the claim service (file a claim, list claims, extra materials) and the picture store (oss-service).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64

/** The claims hotline the claim service hands out (getClaimInfo). */
private const val CLAIM_PHONE = "4001234567"
private const val HOST = "https://api.travelapp.example"
/** How the service hands back the times it keeps. */
private val serverTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
/** Picture groups that the extra-materials call replaces; the scene photos filed with the claim stay. */
private val materialRels = setOf("bankcard", "accidentReport", "other")

internal val claimsRoutes = listOf(
    // The plate of the account's first policy and the hotline
    Route("GET", "/claim-service/claims/info", true) { call ->
        ok(success(mapOf("plate" to (call.me.policies.firstOrNull()?.get("plateNo") ?: ""), "claimPhone" to CLAIM_PHONE)))
    },
    // The account's claims, newest first
    Route("GET", "/claim-service/claims", true) { call ->
        ok(success(call.store.claims.filter { it.owner == call.me.platformId }.reversed().map { it.body }))
    },
    Route("POST", "/claim-service/claims", true, ::fileClaim),
    Route("PUT", "/claim-service/claims/{id}", true, ::addMaterials),
    Route("POST", "/oss-service/objects", true, ::putObject),
    // A stored picture's download link
    Route("GET", "/oss-service/objects/{name}", true) { call ->
        val name = call.params["name"]!!
        if (name !in call.store.objects) Reply(404, failure("文件不存在")) else ok(mapOf("href" to "$HOST/oss-service/files/$name"))
    },
    // The picture itself
    Route("GET", "/oss-service/files/{name}", false) { call ->
        call.store.objects[call.params["name"]!!]?.let { ok(it) } ?: Reply(404, failure("文件不存在"))
    },
)

/** A filed claim: the body the app sent, with the claim id and progress the service gives it. */
class Claim(val owner: String, val body: JsonObject)

/** Pictures must have been uploaded before (their href names a stored object). */
private fun checkPictures(call: Call, pictures: JsonArray?): JsonArray {
    if (pictures == null || pictures.size() == 0) throw BadRequest("缺少图片")
    pictures.forEach {
        val href = it.asJsonObject.get("href")?.asString.orEmpty()
        if (href.substringAfterLast('/') !in call.store.objects) throw BadRequest("图片未上传: $href")
    }
    return pictures
}

/** Files a claim; shouldCall asks the app to offer the hotline when someone is hurt or the claim is not filed at the scene. */
private fun fileClaim(call: Call): Reply {
    val body = call.json()
    val info = body.getAsJsonObject("info") ?: throw BadRequest("缺少 info")
    if (info.get("plate")?.asString.isNullOrBlank() || info.get("phone")?.asString.isNullOrBlank()) throw BadRequest("缺少车牌或电话")
    checkPictures(call, body.getAsJsonArray("pictures"))
    val claimId = "BA%08d".format(call.store.claims.size + 1)
    info.addProperty("claimId", claimId)
    info.addProperty("progress", "已受理")
    info.get("eventTime")?.let { info.addProperty("eventTime", serverTime.format(Instant.parse(it.asString))) }
    body.addProperty("_id", call.store.newId())
    call.store.claims += Claim(call.me.platformId, body)
    val shouldCall = info.get("injured")?.asBoolean == true || info.get("isFirstLocation")?.asBoolean == false
    return ok(success(mapOf("claimId" to claimId, "shouldCall" to shouldCall)))
}

/** Extra materials: the sent pictures replace the claim's bank card, accident report and other groups. */
private fun addMaterials(call: Call): Reply {
    val claim = call.store.claims.firstOrNull { it.owner == call.me.platformId && it.body.get("_id").asString == call.params["id"] }
        ?: return Reply(404, failure("报案不存在"))
    val sent = checkPictures(call, call.json().getAsJsonArray("pictures"))
    val pictures = JsonArray()
    claim.body.getAsJsonArray("pictures").filter { it.asJsonObject.get("rel")?.asString !in materialRels }.forEach(pictures::add)
    sent.filter { it.asJsonObject.get("rel")?.asString in materialRels }.forEach(pictures::add)
    claim.body.add("pictures", pictures)
    return ok(success(claim.body))
}

/** Stores a picture sent as Base64 under its file name; the reply's href names it. */
private fun putObject(call: Call): Reply {
    val name = call.field("fileName")
    val data = try {
        Base64.getMimeDecoder().decode(call.field("data"))
    } catch (e: IllegalArgumentException) {
        throw BadRequest("data 不是 Base64")
    }
    if (name.isBlank() || name.contains('/') || data.isEmpty()) throw BadRequest("缺少文件名或内容")
    call.store.objects[name] = data
    return ok(mapOf("href" to "$HOST/oss-service/objects/$name"))
}
