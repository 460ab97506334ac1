/*
 * Shows a centered two-button prompt with one message, sized to 70% of the screen width. The
 * constructor binds both buttons, and each click runs its listener, if any, and then dismisses.
 * setContentText returns the same instance, so it can be chained.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

class LinkDialog(context: Context) : Dialog(context, R.style.styleAppDialog) {

    private var sureListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_link_bd)
        // Outside taps are ignored, but the dialog stays cancelable, so the back key closes it
        // without any listener running.
        setCanceledOnTouchOutside(false)
        window?.let { w ->
            w.setGravity(Gravity.CENTER)

            val width = ScreenUtils.getScreenWidth(context).toFloat()
            val layoutParams: WindowManager.LayoutParams = w.attributes.apply {
                // For a 1080-wide screen: 1080 × 0.7 = 756.
                this.width = (width * 0.7f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            w.attributes = layoutParams
        }

        bindClicks()
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            sureListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
    }

    fun setContentText(content: String): LinkDialog {
        // Empty content hides the message view rather than leaving a blank gap.
        when (content.isEmpty()) {
            true -> findViewById<TextView>(R.id.tvContent).apply {
                visibility = View.GONE
            }
            false -> findViewById<TextView>(R.id.tvContent).apply {
                visibility = View.VISIBLE
                text = content
            }
        }
        return this
    }

    fun setSureListener(listener: () -> Unit): LinkDialog {
        sureListener = listener
        return this
    }
}
