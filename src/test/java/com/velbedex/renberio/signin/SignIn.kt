/*
 * Gives the sign-in tests the state of a new process, a way to wait for replies that arrive off
 * the main thread, and the server and WeChat sides of a sign-in. Every helper that reaches the
 * server relies on waitUntil to run the main looper until the reply's callback has run. Tests
 * reset state in their setup before signing in or playing WeChat's answer.
 */
package com.velbedex.renberio.signin

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.lzy.okgo.OkGo
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.velbedex.renberio.api.RenberioApi
import org.greenrobot.eventbus.EventBus
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Account
import server.StandInServer

/**
 * Each test starts as a new app process would: no auth header and no sticky tag left in the
 * sandbox's static state by an earlier test.
 */
fun freshProcess() {
    // Headers put on the OkGo singleton, such as the token after a login, would otherwise last
    // into the next test.
    OkGo.getInstance().commonHeaders.headersMap.clear()
    EventBus.getDefault().removeAllStickyEvents()
}

/** Runs the main looper until [done] holds; replies come on OkHttp threads, so it waits a little at a time. */
fun waitUntil(what: String, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling before the check runs callbacks that OkHttp threads posted since the last pass,
        // so done sees their effects.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // Once ten seconds have passed it fails with an IllegalStateException naming what was
        // awaited.
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** Signs in as WXEntryActivity does with WeChat's code: the token is saved and sent from then on. */
fun signIn(wechatCode: String) {
    var signedIn = false
    // A failed login throws from its callback instead of setting the flag.
    RenberioApi.login(wechatCode, { signedIn = true }, { throw AssertionError(it) })
    waitUntil("sign-in") { signedIn }
}

/** A WeChat user whose account on the server has [mobile] bound already. */
fun accountWithMobile(wechatCode: String, mobile: String) {
    val store = StandInServer.store
    // The account takes a fresh id from the store and is keyed by the WeChat code, so a later
    // sign-in with that code meets a number already bound.
    synchronized(store) { store.accountsByWechatCode[wechatCode] = Account(store.newId(), wechatCode).also { it.mobile = mobile } }
}

/**
 * Plays WeChat: its answer to the app's SendAuth.Req, sent through the SDK's message channel to the
 * app's `<package>.wxapi.WXEntryActivity`. Returns the intent that starts it.
 */
fun weChatAnswer(code: String): Intent {
    val app = RuntimeEnvironment.getApplication()
    val bundle = Bundle()
    // An OK response carrying the code, written into the bundle through the SDK's own
    // serialisation.
    SendAuth.Resp().apply { this.code = code; errCode = BaseResp.ErrCode.ERR_OK }.toBundle(bundle)
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
    // Addressed to the app's own package, so the channel's start goes to the app's entry activity;
    // Robolectric records that start and the test gets its intent back.
    MMessageActV2.send(app, MMessageActV2.Args().apply {
        targetPkgName = app.packageName
        this.bundle = bundle
    })
    return shadowOf(app).nextStartedActivity
}
