/*
 * Shows a centered, non-cancelable explanation built from an optional title, leading title,
 * message, image and embedded custom layout, closed by its single confirm button. Each setter
 * returns the same instance and switches its view between gone and visible depending on whether it
 * got a value. The constructor sizes the window to 80% of the screen width. It wires the confirm
 * button through an overridable hook, so subclasses can change what the button does while still
 * reading the stored listener.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

open class PermissionDialog(context: Context) : Dialog(context, R.style.styleAppDialog) {

    /**
     * Read at click time, so it can be set after the dialog is built.
     */
    private var confirmListener: (() -> Unit)? = null


    init {
        setContentView(R.layout.dialog_permission)
        setCanceledOnTouchOutside(false)
        // With both cancel paths off, neither the back key nor an outside tap closes it; within
        // this class only the confirm button calls dismiss.
        setCancelable(false)
        window?.let { w ->
            w.setGravity(Gravity.CENTER)

            val width = ScreenUtils.getScreenWidth(context).toFloat()
            val layoutParams: WindowManager.LayoutParams = w.attributes.apply {
                this.width = (width * 0.8f).toInt()
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            w.attributes = layoutParams
        }

        // This runs in the superclass constructor, so a subclass override executes before that
        // subclass's own properties are initialized and must not depend on them.
        bindSureClick()
    }

    /**
     * Gives overrides of bindSureClick access to the private listener.
     */
    protected fun getConfirmListener(): (() -> Unit)? = confirmListener

    protected open fun bindSureClick() {
        findViewById<Button>(R.id.btnSure).setOnClickListener {
            getConfirmListener()?.invoke()
            dismiss()
        }
    }

    fun setConfirmListener(listener: () -> Unit): PermissionDialog {
        confirmListener = listener
        return this
    }

    fun setTitleText(title: String): PermissionDialog {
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

    fun setStartTitleText(content: String): PermissionDialog {
        when (content.isEmpty()) {
            true -> findViewById<TextView>(R.id.tvStartTitle).apply {
                visibility = View.GONE
            }
            false -> findViewById<TextView>(R.id.tvStartTitle).apply {
                visibility = View.VISIBLE
                text = content
            }
        }
        return this
    }

    fun setContentText(content: String): PermissionDialog {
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

    fun setContentImage(drawable: Drawable?): PermissionDialog {
        if (drawable == null) {
            findViewById<ImageView>(R.id.imgContent).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.imgContent).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgContent).setImageDrawable(drawable)
        }
        return this
    }

    fun setPlaceholderLayout(@LayoutRes layoutRes: Int): PermissionDialog {
        // -1 means no custom content: the placeholder is emptied and hidden. Any other id replaces
        // earlier content because the views are removed first, so repeated calls never stack
        // layouts.
        if (layoutRes == -1) {
            findViewById<FrameLayout>(R.id.placeholder).removeAllViews()
            findViewById<FrameLayout>(R.id.placeholder).visibility = View.GONE
        } else {
            findViewById<FrameLayout>(R.id.placeholder).removeAllViews()
            // Passing the placeholder as root attaches the inflated views to it, using its layout
            // params.
            layoutInflater.inflate(layoutRes, findViewById<FrameLayout>(R.id.placeholder))
            findViewById<FrameLayout>(R.id.placeholder).visibility = View.VISIBLE
        }
        return this
    }

    fun setSureText(text: String): PermissionDialog {
        // An empty string keeps the button's layout text.
        if (text.isNotEmpty()) {
            findViewById<Button>(R.id.btnSure).text = text
        }
        return this
    }
}
