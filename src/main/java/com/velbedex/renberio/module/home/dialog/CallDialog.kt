/*
 * Shows a centred confirmation dialog that either places a phone call to claimPhone or runs an
 * optional cancel callback. Both buttons close the dialog. It ignores back presses and outside
 * touches, so those two buttons are the only way out.
 */
package com.velbedex.renberio.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

class CallDialog(context: Context, private val claimPhone: String) : Dialog(context) {

    /**
     * Set through setCancelCallback. It may stay null, in which case the cancel button only closes
     * the dialog.
     */
    private var cancelCallback : (()->Unit)? = null

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setContentView(View.inflate(context, R.layout.dialog_ba_call, null))
        bindClickListeners()
        val layoutAttributes = window!!.attributes
        layoutAttributes.gravity = Gravity.CENTER
        layoutAttributes.alpha = 1.0f
        // Width is 90% of the screen width truncated to Int; for example, 1080 px gives 972.
        layoutAttributes.width = (ScreenUtils.getScreenWidth(context) * 0.9f).toInt()
        window!!.attributes = layoutAttributes
    }

    /**
     * 设置取消回调
     */
    fun setCancelCallback(callback: () -> Unit){
        cancelCallback = callback
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.llCallCancel).setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llCall).setOnClickListener {
            startCall()
            dismiss()
        }
    }

    private fun startCall(){
        // Builds a tel: URI from claimPhone and starts an ACTION_CALL activity from the dialog's
        // context.
        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:${claimPhone}"))
        context.startActivity(intent)
    }

}
