// Stand-in of the app's backend: the Achievement tab's ranking list and likes, worked out from the accounts and journeys kept.
package server

import com.google.gson.JsonParser

internal val achievementRoutes = listOf(
    Route("GET", "/ranking-service/rankings", true, ::rankings),
    Route("POST", "/ranking-service/likes", true, ::like),
)

/**
 * Every account with an uploaded journey, ranked by its best journey's score (the summary's "score"),
 * highest first; each row carries the likes the account got and whether the caller is among them.
 */
private fun rankings(call: Call): Reply {
    val store = call.store
    val best = store.journeys.groupBy { it.platformId }.mapNotNull { (platformId, journeys) ->
        val account = store.accountsByWechatCode.values.firstOrNull { it.platformId == platformId } ?: return@mapNotNull null
        val top = journeys.maxByOrNull { score(it) }!!
        Triple(account, top, score(top))
    }.sortedByDescending { it.third }
    val rows = best.mapIndexed { index, (account, journey, score) ->
        val likers = store.likes[account.platformId].orEmpty()
        mapOf(
            "nickname" to account.nickname, "avatar" to account.avatar, "platformId" to account.platformId,
            "journeyId" to journey.journeyId, "rank" to index + 1, "score" to score,
            "likeInfo" to mapOf("count" to likers.size, "liked" to (call.me.platformId in likers))
        )
    }
    return ok(success(rows))
}

/** Body {"to": [platformId, ...]}: the caller likes each of those accounts once; an unknown account fails the call. */
private fun like(call: Call): Reply {
    val to = call.json().getAsJsonArray("to")?.map { it.asString } ?: throw BadRequest("缺少 to")
    val store = call.store
    if (to.isEmpty() || to.any { id -> store.accountsByWechatCode.values.none { it.platformId == id } }) return ok(failure("用户不存在"))
    to.forEach { store.likes.getOrPut(it) { mutableSetOf() } += call.me.platformId }
    return ok(success())
}

private fun score(journey: Journey): Int =
    runCatching { JsonParser.parseString(journey.summary).asJsonObject.get("score").asInt }.getOrDefault(0)
