/*
 * Account settings screen whose one action deletes the account. Tapping the cancellation row opens
 * a confirmation dialog, and confirming calls RenberioApi.deleteAccount. On success a toast is
 * shown, the session is cleared and login opens as a fresh task; on failure only a toast is shown.
 */
package com.velbedex.renberio.module.mine.ui.activity

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.velbedex.renberio.dialog.ConfirmDialog
import com.renberio.baselib.base.BaseActivity
import com.renberio.baselib.utils.SessionManager
import com.renberio.baselib.utils.ToastUtils

class AccountSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.mine_activity_account_setting

    override fun setListener() {
        findViewById<ConstraintLayout>(R.id.clAccountCancellation).setOnClickListener(
            ConfirmDeleteListener()
        )
    }

    override fun afterInit() {
    }

    fun deleteAccount() {
        RenberioApi.deleteAccount { succeeded ->
            if (succeeded) {
                ToastUtils.show(this, "注销成功")
                navigateToLogin()
            } else {
                ToastUtils.show(this, "注销失败，请稍后重试或联系客服")
            }
        }
    }

    private fun navigateToLogin() {
        clearSession()
        val intent = Intent(this, LoginActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK drops every activity in the current task, so Back
            // cannot return to screens of the deleted account.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }

    private fun clearSession() {
        SessionManager.clear()
    }

    private inner class ConfirmDeleteListener : View.OnClickListener {

        /**
         * Deletion runs only from the dialog's confirm button, never from the row click itself.
         */
        override fun onClick(v: View?) {
            ConfirmDialog(this@AccountSettingActivity)
                .setTitleText("提示")
                .setContentText("是否确认注销账户？")
                .setSureListener { deleteAccount() }
                .show()
        }
    }
}
