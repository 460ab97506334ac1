/*
 * Shows a centred, cancellable app-update prompt whose text is the str_version_num resource
 * formatted with newVersion. Pressing the update button runs the optional callback and then
 * dismisses the dialog.
 */
package com.velbedex.renberio.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velbedex.renberio.R

/**
 * <pre>
 *     desc   : App更新弹框
 * </pre>
 */
class UpdateDialog(context: Context, private val newVersion: String): Dialog(context) {

    private var updateCallback : (()->Unit)? = null

    init {
        // A back press or an outside touch closes the dialog without calling updateCallback.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        setContentView(View.inflate(context, R.layout.dialog_version_update, null))
        val layoutAttributes = window!!.attributes
        layoutAttributes.gravity = Gravity.CENTER
        layoutAttributes.alpha = 1.0f
        //设置背景为透明
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The attributes are written back to the window so the centre gravity takes effect.
        window!!.attributes = layoutAttributes
        findViewById<TextView>(R.id.tvVInfo).text = String.format(
                context.resources.getString(R.string.str_version_num), newVersion
        )
        // Only this button triggers updateCallback; if no callback was set, it just dismisses the
        // dialog.
        findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            updateCallback?.invoke()
            dismiss()
        }
    }

    fun setUpdateCallback(block : () -> Unit){
        updateCallback = block
    }
}
