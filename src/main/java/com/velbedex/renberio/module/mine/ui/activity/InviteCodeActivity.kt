/*
 * Lets the user submit an invitation code. An empty field shows a toast and sends nothing;
 * otherwise a loading dialog covers the RenberioApi call until its boolean callback reports the
 * outcome as a toast.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.activity_invite_code.*

class InviteCodeActivity : BaseActivity() {

    override fun useStateView() = false


    override fun afterInit() {
        imgBack.setOnClickListener {
            finish()
        }
        btnSure.clickWithTrigger {
            val code = edInviteCode.text.toString()
            if (code.isEmpty()) {
                ToastUtils2.showToast(this, "请输入邀请码")
                return@clickWithTrigger
            }
            showLoadingDialog()
            // The dialog is dismissed before the toast whatever the result, and the screen stays
            // open even on success.
            RenberioApi.bindInvitationCode(code) {
                dismissLoadingDialog()
                val status = if (!it) "提交失败" else "提交成功"
                ToastUtils2.showToast(this, status)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_invite_code

    override fun initViews() {
    }

    override fun initData() {
    }

}
