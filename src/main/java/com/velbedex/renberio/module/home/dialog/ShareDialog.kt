/*
 * Offers a bottom share sheet whose three rows, llShareDownload, llShareCircle and llShareWechat,
 * report the codes 0, 1 and 2 to an optional listener and then close. Touching outside closes the
 * sheet without any report.
 */
package com.velbedex.renberio.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

class ShareDialog(context: Context): Dialog(context, R.style.popup_dialog_anim) {

    private var shareListener: ((Int) -> Unit)? = null

    init {
        setCanceledOnTouchOutside(true)
        setContentView(View.inflate(context, R.layout.widget_dialog_share_stroke, null))
        applyWindowLayout(context)
        findViewById<LinearLayout>(R.id.llShareDownload).setOnClickListener {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            shareListener?.invoke(0)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llShareCircle).setOnClickListener {
            shareListener?.invoke(1)
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llShareWechat).setOnClickListener {
            shareListener?.invoke(2)
            dismiss()
        }
    }

    private fun applyWindowLayout(context: Context) {
        // If the dialog has no window, the layout is left as the theme sets it; otherwise the
        // window is pinned to the bottom at full screen width.
        val layoutAttributes = this.window
        layoutAttributes?.let {
            val originWindowAttributes = it.attributes
            originWindowAttributes.gravity = Gravity.BOTTOM
            originWindowAttributes.alpha = 1.0f
            originWindowAttributes.width = ScreenUtils.getScreenWidth(context)
            it.attributes = originWindowAttributes
        }
    }

    fun setShareListener(listener: (Int) -> Unit) {
        shareListener = listener
    }

    companion object

}
