/*
 * Decides where the app goes at launch. When the permission_never flag is set, it checks fine
 * location and storage first. If either is denied, it shows a dialog: confirming opens the
 * auto-start settings and cancelling continues the launch. Otherwise it navigates at once, or
 * after a 2-second splash when the flag is unset. navigateOnLaunch routes on the stored token and
 * binding_phone flag, and asks the server for the account when binding is not yet recorded. Any
 * activity result runs the routing again.
 */
package com.velbedex.renberio

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import androidx.core.content.ContextCompat
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.dialog.ConfirmDialog
import com.velbedex.renberio.module.mine.ui.activity.BindingPhoneActivity
import com.velbedex.renberio.module.mine.ui.activity.LoginActivity
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.BackgroundRunHelper
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity() {

    /**
     * Besides returning the splash layout, this applies AppTheme and hides the system UI as side
     * effects.
     */
    override fun getLayoutId(): Int {
        setTheme(R.style.AppTheme)
        hideSystemUi()
        return R.layout.activity_splash
    }

    override fun initView() {
        // When permission_never is false, the permission check is skipped entirely and navigation
        // waits 2 seconds.
        val neverRequestPermissionDialog = AppConfigPrefs.getBoolean("permission_never")
        if(neverRequestPermissionDialog) {
            val locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            val storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // Either permission being denied is enough to show the tip. With both granted it
            // navigates immediately, without the 2-second splash delay.
            if(locationPermission == PackageManager.PERMISSION_DENIED || storagePermission == PackageManager.PERMISSION_DENIED) {
                showPermissionsDeniedTip()
            } else {
                navigateOnLaunch()
            }
        } else {
            // Handler() binds to the Looper of the thread calling initView, so navigateOnLaunch
            // runs on that thread 2000 ms later.
            Handler().postDelayed({ navigateOnLaunch() }, 2000)
        }
    }

    private fun showPermissionsDeniedTip() {
        val sure = resources.getString(R.string.str_common_go_setting_normal)
        val title = resources.getString(R.string.str_common_tip)
        val content = resources.getString(R.string.str_app_setting_permission)

        // Confirming opens the auto-start settings without navigating, while cancelling goes on
        // with navigateOnLaunch even though a permission is still denied.
        val dialog = ConfirmDialog(this)
                .setSureText(sure)
                .setTitleText(title)
                .setContentText(content)
                .setSureListener { BackgroundRunHelper.openAutoStartSettings(this) }
                .setCancelListener { navigateOnLaunch() }
        dialog.show()
    }

    override fun initListener() {
    }

    /**
     * With no token the user goes to LoginActivity. With a token and binding_phone true the user
     * goes to MainActivity. With a token but no binding flag the server is asked first. Every
     * finished route closes the splash.
     */
    private fun navigateOnLaunch() {
        if (AppConfigPrefs.getString("token").isNotEmpty()) {
            val bindingPhone = AppConfigPrefs.getBoolean("binding_phone")
            if(bindingPhone) {
                startActivity<MainActivity>()
                finish()
            } else {
                toBindPhone()
            }
        } else {
            startActivity<LoginActivity>()
            finish()
        }
    }

    private fun toBindPhone() {
        // The callback receives the account and whether a phone is bound. The flag is saved first,
        // so a later launch with it true goes straight to MainActivity without this request.
        RenberioApi.instance.getAccountInfo { userInfo, isBindingPhone ->
            AppConfigPrefs.saveBoolean("binding_phone", isBindingPhone)
            // A null userInfo sends the user back to login whatever the binding flag says.
            if (userInfo != null) {
                // When bound, nickname, avatar and mobile are cached in prefs, and nickname and
                // avatar also travel on the intent to MainActivity. When not bound, a
                // login_needphone event is logged and BindingPhoneActivity opens.
                val intent = if (isBindingPhone) {
                    AppConfigPrefs.saveString("nickname", userInfo.nickname)
                    AppConfigPrefs.saveString("avatar", userInfo.avatar)
                    AppConfigPrefs.saveString("mobile", userInfo.mobile)
                    Intent(this, MainActivity::class.java).apply {
                        putExtra("nickname", userInfo.nickname)
                        putExtra("avatar", userInfo.avatar)
                    }
                } else {
                    MobclickAgent.onEvent(this, "login_needphone")
                    Intent(this, BindingPhoneActivity::class.java)
                }
                startActivity(intent)
                finish()
            } else {
                startActivity<LoginActivity>()
                finish()
            }
        }
    }

    /**
     * Any returning result reruns the launch routing, whatever its request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        navigateOnLaunch()
    }

}
