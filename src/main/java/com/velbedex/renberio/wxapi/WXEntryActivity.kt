/*
 * The WeChat SDK opens this activity with its result. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp on this handler. Only a successful
 * SendAuth.Resp goes on to the server login; every other path finishes the screen at once.
 */
package com.velbedex.renberio.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.velbedex.renberio.api.RenberioApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.utils.ToastUtils2
import org.greenrobot.eventbus.EventBus

/**
 * 微信回调页：WeChat hands the answer to LoginActivity's SendAuth.Req here. The auth code is swapped
 * for a token (RenberioApi.login), then the sticky "wxLogin" tells LoginActivity to go on.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
        // handleIntent returns false when the intent carries nothing for the SDK, so the empty
        // screen closes.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the latest callback when WeChat
        // reopens this running screen.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Cancelled or denied in WeChat: back to the login screen
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish()
            return
        }
        // resp.code is the auth code. Both callbacks finish, so the screen closes whether the
        // login succeeds or fails.
        RenberioApi.login(resp.code, {
            // The event is sticky, so LoginActivity still receives it if it registers with
            // EventBus only after it comes back to the front.
            EventBus.getDefault().postSticky("wxLogin")
            finish()
        }, { msg ->
            ToastUtils2.showToast(this, msg)
            finish()
        })
    }
}
