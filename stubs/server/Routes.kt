// Stand-in of the app's backend: the route table, one entry per request RenberioApi sends.
package server

private const val SESSION_SECONDS = 7 * 24 * 3600

/** Later endpoints are added here: method, path pattern, whether a signed-in account is needed, handler. */
object Routes {
    val table = listOf(
        Route("POST", "/account-service/login/wechat", false, ::loginWechat),
        Route("GET", "/account-service/account", true) { ok(profile(it.me)) },
        Route("POST", "/account-service/verification-codes", true, ::sendCode),
        Route("PUT", "/account-service/account/mobile", true, ::bindMobile),
        Route("PUT", "/account-service/account/permissions", true) { it.me.permissions = it.text(); ok(success()) },
        Route("POST", "/log-service/logs", false) { it.store.logs += LogEntry(it.account?.platformId, it.text()); ok(success()) },
        Route("POST", "/journey-service/journeys/v2", true, ::uploadJourney),
        *homeRoutes.toTypedArray(),
    ) + mineRoutes + achievementRoutes + servicesRoutes + tripsRoutes + mine2Routes + hubRoutes + claimsRoutes + policyRoutes + settingsRoutes + sdkRoutes
}

private fun profile(account: Account) = mapOf("nickname" to account.nickname, "avatar" to account.avatar, "mobile" to account.mobile)

/** A WeChat auth code names a WeChat user: the same code gives the same account; a new one makes an account. */
private fun loginWechat(call: Call): Reply {
    val code = call.field("code")
    if (code.isBlank() || code == "invalid") return Reply(400, failure("微信授权码无效"))
    val store = call.store
    val account = store.accountsByWechatCode.getOrPut(code) { Account(store.newId(), code) }
    val session = Session(store.newId() + store.newId(), account, System.currentTimeMillis() / 1000, SESSION_SECONDS)
    store.sessions[session.token] = session
    val payload = mapOf("iat" to session.iat, "platformId" to account.platformId, "validForSeconds" to session.validForSeconds)
    return ok(mapOf("token" to session.token, "payload" to payload))
}

private fun sendCode(call: Call): Reply {
    val mobile = call.field("mobile")
    if (!mobile.matches(Regex("1\\d{10}"))) return ok(failure("手机号格式不正确"))
    val code = call.store.newCode()
    call.store.smsSent[mobile] = code
    call.store.pendingCodes[mobile] = code
    return ok(success(mapOf("mobile" to mobile), "验证码已发送"))
}

/** Binds when the code sent to that number matches; a number bound to another account fails as a unique index would. */
private fun bindMobile(call: Call): Reply {
    val mobile = call.field("mobile")
    val code = call.field("code")
    val store = call.store
    if (code.isEmpty() || store.pendingCodes[mobile] != code) return ok(failure("验证码错误"))
    val owner = store.accountByMobile(mobile)
    if (owner != null && owner !== call.me) {
        return Reply(409, failure("E11000 duplicate key error collection: accounts index: mobile_1 dup key: { mobile: \"$mobile\" }"))
    }
    store.pendingCodes.remove(mobile)
    call.me.mobile = mobile
    return ok(success(profile(call.me), "绑定成功"))
}

/** Multipart from uploadJourney: platform, outerPlatformId, details (the track file), summary (JSON). */
private fun uploadJourney(call: Call): Reply {
    val parts = call.multipart()
    val details = parts["details"]
    val summary = parts["summary"]?.text
    if (details == null || summary.isNullOrBlank()) return Reply(400, mapOf("status" to 1, "message" to "缺少 details 或 summary"))
    val journey = Journey(
        call.store.newId(), call.me.platformId, parts["platform"]?.text.orEmpty(), parts["outerPlatformId"]?.text.orEmpty(),
        details.fileName.orEmpty(), details.bytes, summary
    )
    call.store.journeys += journey
    return ok(mapOf("status" to 0, "message" to "success", "data" to mapOf("journeyId" to journey.journeyId)))
}
