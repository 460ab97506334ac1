/*
 * Shows a centred dialog that cannot be cancelled, displays the given time and closes only through
 * its confirm button.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.velbedex.renberio.R
import kotlinx.android.synthetic.main.dialog_xb_order.*

class MessageDialog(context: Context, private val time: String) :
    Dialog(context, R.style.styleAppDialog) {
    // setContentView must run first, because the synthetic tvTime and btnSure lookups find their
    // views in the content set here.
    init {
        setContentView(R.layout.dialog_xb_order)
        bindTime()

        // With both turned off, the back key and outside taps do nothing, leaving btnSure as the
        // only way to close.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        setupWindow()
        setupListeners()
    }

    private fun bindTime() {
        tvTime.text = time
    }

    private fun setupWindow() {
        window?.apply {
            // Reassigning attributes makes the window apply the edited layout params.
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                alpha = 1.0f
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    private fun setupListeners() {
        btnSure.setOnClickListener {
            dismiss()
        }
    }
}
