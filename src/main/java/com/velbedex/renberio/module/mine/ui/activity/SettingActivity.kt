/*
 * Settings screen that shows the app version and sends taps to the whitelist, privacy guide,
 * invite code, log upload and logout. Log upload shows a loading dialog and calls LogUploader with
 * a callback that receives success and fail counts. The callback picks a toast from those counts
 * and then closes the dialog. Logout calls the preferences helper, opens the login screen as a
 * fresh task and finishes this screen.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import com.velbedex.renberio.R
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.module.home.ui.activity.WhiteListSettingActivity
import com.velbedex.renberio.module.mine.loading.LoadingDialog
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.AppUtils
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.mine_activity_setting.*
import org.jetbrains.anko.startActivity

/**
 * 设置界面
 */
class SettingActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.mine_activity_setting

    override fun initView() {
        // The version name gets a leading V, so 1.2.3 is shown as V1.2.3.
        tvVersion.text = "V${AppUtils.getVersionName(this)}"
    }

    override fun afterInit() {
        btnOutLogin.setOnClickListener {
            logout()
        }
        clPermission.setOnClickListener {
            startActivity<WhiteListSettingActivity>()
        }
        clPrivate.setOnClickListener {
            startActivity<PrivateGuideActivity>()
        }
        imgBack.setOnClickListener {
            finish()
        }
        clLog.clickWithTrigger(2000) {
            val dialog = LoadingDialog(this)
            dialog.show()
            // Touches outside the dialog do not close it, so it stays open until the upload
            // callback dismisses it.
            dialog.setCanceledOnTouchOutside(false)
            LogUploader.getInstance().uploadLogs(this) { successCount, failCount ->
                val stringBuilder = "$successCount/$failCount"
                // The toast depends on the counts. A negative fail count shows upload failed, and
                // zero shows diagnosis complete. Otherwise the success count decides: 3/3 gives
                // all succeeded, 1/3 gives partial, and 0/3 gives failed with the counts.
                if (failCount < 0) {
                    ToastUtils2.showToast(this, "上传失败")
                } else if (failCount == 0) {
                    ToastUtils2.showToast(this, "网络诊断已完成")
                } else {
                    if (successCount > 0) {
                        if (successCount == failCount) {
                            ToastUtils2.showToast(this, "全部上传成功 $stringBuilder")
                        } else {
                            ToastUtils2.showToast(this, "部分上传成功 $stringBuilder")
                        }
                    } else {
                        ToastUtils2.showToast(this, "上传失败 $stringBuilder")
                    }
                }
                // This runs after every branch, so the dialog is closed however the counts come
                // out.
                dialog.dismiss()
            }
        }
        clInviteCode.setOnClickListener {
            startActivity<InviteCodeActivity>()
        }
    }

    override fun initListener() {
    }

    /**
     * 退出登录并返回登录页
     */
    private fun logout() {
        clearUserData()
        startActivity(Intent(this, LoginActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK removes the existing activities in the task, so
            // pressing back on the login screen cannot return to settings.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }

    /**
     * 清理本地用户数据
     */
    private fun clearUserData() {
        AppConfigPrefs.keepPowerAndStartFlags()
    }
}
