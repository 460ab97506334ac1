/*
 * Collects free-text feedback and submits it under a fixed title taken from resources. An empty
 * field only shows the hint as a toast. Otherwise a loading dialog is shown and the text is sent.
 * The callback toasts success or failure, clears the field only on success and closes the dialog.
 */
package com.velbedex.renberio.module.mine.ui.activity

import com.velbedex.renberio.R
import com.velbedex.renberio.api.RenberioApi
import com.renberio.baselib.ext.clickWithTrigger
import com.renberio.baselib.mvvm.base.BaseActivity
import com.renberio.baselib.utils.ToastUtils2
import kotlinx.android.synthetic.main.mine_activity_suggest.*

/**
 * 建议界面
 */
class SuggestActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.mine_activity_suggest

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun afterInit() {
        imgBack.setOnClickListener {
            finish()
        }
        btnCommit.clickWithTrigger {
            val suggest = edSuggest.text.toString()
            // Only a truly empty string is rejected, so input made only of spaces is still
            // submitted.
            if (suggest.isEmpty()) {
                ToastUtils2.showToast(this, resources.getString(R.string.str_suggest_ed_hint))
                return@clickWithTrigger
            }
            commitSuggestion(suggest)
        }
    }

    private fun commitSuggestion(suggest: String) {
        showLoadingDialog()
        val title = resources.getString(R.string.str_suggest_title)
        RenberioApi.submitFeedback(title, suggest) {
            val msg = resources.getString(
                if (it) {
                    R.string.str_suggest_btn_submit_success
                } else {
                    R.string.str_suggest_btn_submit_fail
                }
            )
            ToastUtils2.showToast(this, msg)
            // On failure the text is kept, so it can be sent again without retyping.
            if (it) {
                edSuggest.setText("")
            }
            // This runs for both outcomes and pairs with showLoadingDialog above.
            dismissLoadingDialog()
        }
    }

    override fun useStateView() = false
}
