// Stand-in of the app's backend: the settings' and Mine tab's invite code and feedback, and the pictures the stand-in's replies name.
package server

/** The one picture served for every image a reply names (avatars, car brands and series, car parks): a plain grey square. */
private val placeholder: ByteArray by lazy { StandInServer::class.java.getResourceAsStream("placeholder.png")!!.use { it.readBytes() } }

internal val settingsRoutes = listOf(
    // Another account's invite code names it as the caller's inviter; InviteCodeCallback reads status 0 as done
    Route("POST", "/account-service/account/invitation", true) { call ->
        val code = call.field("code")
        val inviter = call.store.accountsByWechatCode.values.firstOrNull { it.inviteCode == code && it !== call.me }
        if (inviter == null) {
            ok(mapOf("status" to 1, "message" to "邀请码无效"))
        } else {
            call.me.inviter = inviter.platformId
            ok(mapOf("status" to 0, "message" to "success"))
        }
    },
    Route("POST", "/feedback-service/feedbacks", true) { call ->
        call.me.feedbacks += call.field("title") to call.field("content")
        ok(success())
    },
    Route("GET", "/static-service/images/{kind}/{name}", false) { ok(placeholder) },
)
