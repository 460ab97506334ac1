/*
 * Shows a centered, non-cancelable permission explanation whose body is a list of subtitles and
 * images appended at run time into one container. Callers build the body with clearContent and
 * then addSubTitle and addImage, in the order the items should appear; each call returns the same
 * instance. The confirm button, wired in the constructor through an overridable hook, runs the
 * stored listener and dismisses. The window takes 80% of the screen width.
 */
package com.velbedex.renberio.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

open class PermissionListDialog(context: Context) : Dialog(context, R.style.styleAppDialog) {

    private var confirmListener: (() -> Unit)? = null


    init {
        setContentView(R.layout.dialog_permission2)
        setCanceledOnTouchOutside(false)
        // The back key and outside taps are both disabled, so the dialog waits for the confirm
        // button.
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

        // Called during construction, so a subclass override runs before that subclass's
        // properties are initialized.
        bindSureClick()
    }

    protected fun getConfirmListener(): (() -> Unit)? = confirmListener

    protected open fun bindSureClick() {
        findViewById<Button>(R.id.btnSure).setOnClickListener {
            getConfirmListener()?.invoke()
            dismiss()
        }
    }

    fun setConfirmListener(listener: () -> Unit): PermissionListDialog {
        confirmListener = listener
        return this
    }

    fun setTitleText(title: String): PermissionListDialog {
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


    /**
     * Empty tips hide the tips view, and a later non-empty call shows it again.
     */
    fun setTipsText(tips: String): PermissionListDialog {
        when (tips.isEmpty()) {
            true -> findViewById<TextView>(R.id.tvTips).apply {
                visibility = View.GONE
            }
            false -> findViewById<TextView>(R.id.tvTips).apply {
                visibility = View.VISIBLE
                text = tips
            }
        }
        return this
    }


    fun setSureTextRes(@StringRes textRes: Int): PermissionListDialog {
        findViewById<Button>(R.id.btnSure).setText(textRes)
        return this
    }


    fun clearContent(): PermissionListDialog {
        // Without this call, a reused dialog appends new items after the old ones.
        findViewById<LinearLayout>(R.id.container).removeAllViews()
        return this
    }

    fun addSubTitle(title: String): PermissionListDialog {
        // The style is passed as defStyleRes, so each subtitle takes its look from that style
        // rather than from the theme.
        val tv = TextView(context, null, 0, R.style.permissionDialogSubTitle)
        findViewById<LinearLayout>(R.id.container).addView(tv)
        tv.text = title
        return this
    }

    fun addImage(@DrawableRes imageId: Int): PermissionListDialog {
        val image = ImageView(context, null, 0, R.style.permissionDialogImage)
        findViewById<LinearLayout>(R.id.container).addView(image)
        image.setImageResource(imageId)
        return this
    }
}
