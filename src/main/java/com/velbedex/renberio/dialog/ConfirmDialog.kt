/*
 * Shows a centered confirm prompt with a title, a message and two buttons, sized to 80% of the
 * screen width. Callers chain the setters, which all return the same instance, and then show it.
 * The click handlers bound in the constructor read the listener fields at click time, so listeners
 * set later still take effect.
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

class ConfirmDialog(context: Context) : Dialog(context, R.style.styleAppDialog) {

    /**
     * Either listener may stay null; the matching button then only closes the dialog.
     */
    private var sureListener: (() -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_app)
        // Only outside taps are blocked; the dialog stays cancelable, so the back key closes it
        // without calling either listener.
        setCanceledOnTouchOutside(false)
        window?.let { w ->
            w.setGravity(Gravity.CENTER)

            val width = ScreenUtils.getScreenWidth(context).toFloat()
            val layoutParams: WindowManager.LayoutParams = w.attributes.apply {
                // For a 1080-wide screen this gives 864, with the height left to the content.
                this.width = (width * 0.8f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            w.attributes = layoutParams
        }

        bindClicks()
    }

    private fun bindClicks() {
        findViewById<TextView>(R.id.tvTrue).setOnClickListener {
            sureListener?.invoke()
            dismiss()
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
    }

    fun setSureListener(listener: () -> Unit): ConfirmDialog {
        sureListener = listener
        return this
    }

    fun setCancelListener(listener: () -> Unit): ConfirmDialog {
        cancelListener = listener
        return this
    }

    fun setTitleText(title: String): ConfirmDialog {
        // An empty title hides the view instead of leaving a blank row, and a later non-empty call
        // shows it again.
        when (title.isEmpty()) {
            true -> findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.GONE
            }
            false -> findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.VISIBLE
                text = title
            }
        }
        return this
    }

    fun setContentText(content: String): ConfirmDialog {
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

    fun setSureText(text: String): ConfirmDialog {
        // An empty string keeps the button text from the layout.
        if (text.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTrue).text = text
        }
        return this
    }

}
