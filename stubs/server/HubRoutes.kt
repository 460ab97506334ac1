// Stand-in of the app's backend: the more-services hub's calls (the renewal link for the account's linked policies).
package server

import java.net.URLEncoder

internal val hubRoutes = listOf(
    // The renewal page for the policies this account linked; none linked, nothing to renew
    Route("GET", "/policy-service/renewal", true) { call ->
        val plyNos = call.me.policies.mapNotNull { it["plyNo"]?.toString() }
        if (plyNos.isEmpty()) {
            Reply(404, failure("未关联保单"))
        } else {
            val uri = "https://api.service.example/static-service/renewal?platformId=${call.me.platformId}&plyNo=" +
                URLEncoder.encode(plyNos.joinToString(","), "UTF-8")
            ok(success(mapOf("uri" to uri)))
        }
    },
)
