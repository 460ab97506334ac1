/*
 * Login screen with a three-page guide pager above a WeChat sign-in button. Tapping the button
 * sends a WeChat auth request. A sticky String event handled in onLoginComplete then either
 * fetches the account and moves on to the main screen or to phone binding, or closes this screen.
 * The EventBus subscription lives only between onStart and onStop, while the WeChat refresh
 * receiver lives from initViews to onDestroy, so each registration must stay paired with those
 * callbacks.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.viewpager2.widget.ViewPager2
import com.velbedex.renberio.AnalyticsFragment
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.guide.Guide01Fragment
import com.velbedex.renberio.guide.Guide02Fragment
import com.velbedex.renberio.guide.Guide03Fragment
import com.velbedex.renberio.module.mine.adapter.FragmentArrayPagerAdapter
import com.velbedex.renberio.module.mine.ui.widget.PageDotIndicator
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.constant.AppConstants
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.ext.registerSafely
import com.renberio.baselib.ext.unregisterSafely
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.AppConfigPrefs
import kotlinx.android.synthetic.main.mine_activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity() {

    /**
     * Created in initGuidePager with one dot per guide page, and moved by the pager callback set
     * in afterInit.
     */
    private lateinit var indicator: PageDotIndicator
    private lateinit var api: IWXAPI
    private lateinit var weChatReceiver: BroadcastReceiver


    override fun initViews() {
        // A tag left from before this screen opened (e.g. "login" before a logout) is not for it
        EventBus.getDefault().removeStickyEvent(String::class.java)
        initWeChat()
        initGuidePager()
    }

    override fun afterInit() {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the highlighted dot on the current page, whether the page changed by swipe
                // or by code.
                indicator.onPageSelected(position)
            }
        })
        llLoginWeChat.clickWithTrigger {
            MobclickAgent.onEvent(this, "login_wechat_click")
            val req = SendAuth.Req()
            // snsapi_userinfo asks WeChat for access to the user's profile, not only the openid.
            req.scope = "snsapi_userinfo"
            api.sendReq(req)
        }
        tvProtocol.setOnClickListener { startActivity<UserProtocolActivity>() }
        tvPrivateGuide.setOnClickListener { startActivity<PrivateGuideActivity>() }
    }

    private fun initGuidePager() {
        // Array order is page order. The indicator size comes from the same array, so dots and
        // pages always match.
        val guides = arrayOf<AnalyticsFragment>(Guide01Fragment(), Guide02Fragment(), Guide03Fragment())
        indicator = PageDotIndicator(this, llIndicatorRoot, guides.size)
        viewPager2.adapter = FragmentArrayPagerAdapter(guides, supportFragmentManager, lifecycle)
    }

    private fun initWeChat() {
        api = WXAPIFactory.createWXAPI(this, AppConstants.APP_ID_WECHAT, true)
        // Re-registers the app whenever WeChat asks for a refresh
        weChatReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                api.registerApp(AppConstants.APP_ID_WECHAT)
            }
        }
        registerReceiver(weChatReceiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    override fun getLayoutId() = R.layout.mine_activity_login

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("login_pv")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("login_pv")
    }

    override fun onStart() {
        super.onStart()
        // Because the subscriber is sticky, a tag posted while the screen was stopped is delivered
        // on this register.
        EventBus.getDefault().registerSafely(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregisterSafely(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the receiver registered in initWeChat, which is created once per activity.
        unregisterReceiver(weChatReceiver)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLoginComplete(tag: String) {
                // Taken once, so it does not come back on the next start
                EventBus.getDefault().removeStickyEvent(tag)
                // Any other tag is ignored, but it has still been removed above.
                when (tag) {
                    "wxLogin" -> loginByWeChat()
                    "login" -> finish()
                    else -> {}
        }
    }

    private fun loginByWeChat() {
        showLoadingDialog()
        RenberioApi.getAccountInfo { userInfo, isBinding ->
            AppConfigPrefs.saveBoolean("binding_phone", isBinding)
            MobclickAgent.onEvent(this, "login_succ")
            dismissLoadingDialog()
            // With no user info the dialog is already gone, and the user stays on this screen.
            if (userInfo == null) return@getAccountInfo
            val intent: Intent
            // A bound account has its profile cached and goes to MainActivity with nickname and
            // avatar as extras. An unbound one goes to BindingPhoneActivity with nothing cached.
            if (isBinding) {
                AppConfigPrefs.saveString("nickname", userInfo.nickname)
                AppConfigPrefs.saveString("avatar", userInfo.avatar)
                AppConfigPrefs.saveString("mobile", userInfo.mobile)
                intent = Intent(this, MainActivity::class.java)
                intent.putExtra("nickname", userInfo.nickname)
                intent.putExtra("avatar", userInfo.avatar)
            } else {
                MobclickAgent.onEvent(this, "login_needphone")
                intent = Intent(this, BindingPhoneActivity::class.java)
            }
            startActivity(intent)
            // Finishing after startActivity keeps the login screen out of the back stack.
            finish()
        }
    }

    override fun initData() {
    }
}
