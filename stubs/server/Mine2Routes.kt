// Stand-in of the app's backend: the task centre's reported and completed tasks, the points shop's sign-in landing (daily check-in) and account deletion.
package server

import com.google.gson.JsonParser
import java.net.URLDecoder
import java.time.LocalDate

internal val mine2Routes = listOf(
    // A task the app reports done ({"task": "AllowLocation"} once the permission tutorial's buttons were pressed)
    Route("POST", "/task-service/tasks", true) { call -> call.me.tasks += call.field("task"); ok(success()) },
    Route("GET", "/task-service/tasks/completed", true) { call ->
        ok(success(completedTasks(call.store, call.me).map { mapOf("data" to mapOf("task" to it)) }))
    },
    // The link getDuibaLoginLink hands out: signs its account in; landing on the sign page checks in for today
    Route("GET", "/duiba-service/autologin/{session}", false) { call ->
        val platformId = call.store.shopSessions[call.params["session"]]
        val account = call.store.accountsByWechatCode.values.firstOrNull { it.platformId == platformId }
        val redirect = URLDecoder.decode(call.query["redirect"].orEmpty(), "UTF-8")
        when {
            account == null -> Reply(401, failure("登录链接无效"))
            "/sign/" in redirect -> { account.checkIns += LocalDate.now().toString(); ok(success(redirect, "签到成功")) }
            else -> ok(success(redirect))
        }
    },
    // Deletes the caller's account and ends its sessions
    Route("DELETE", "/account-service/account", true) { call ->
        call.store.accountsByWechatCode.values.remove(call.me)
        call.store.sessions.values.removeIf { it.account === call.me }
        ok(success())
    },
)

/** The task names the account has done: one-off tasks from its profile and its reports, daily ones from today's doings. */
private fun completedTasks(store: Store, me: Account): List<String> {
    val location = runCatching { JsonParser.parseString(me.permissions).asJsonObject.get("location").asInt == 1 }.getOrDefault(false)
    return listOfNotNull(
        "AllowLocation".takeIf { location },
        "SetVehicle".takeIf { me.vehicleHref != null },
        "AssociatePolicy".takeIf { me.policies.isNotEmpty() },
        "CheckIn".takeIf { LocalDate.now().toString() in me.checkIns },
        "Like".takeIf { store.likes.values.any { me.platformId in it } },
    ).plus(me.tasks).distinct()
}
