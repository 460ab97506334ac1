/*
 * Shows a centered dialog for one badge with its icon, name and description, enabling the share
 * button only when isGet is true. A share action can be attached after construction through
 * setShareListener, which returns the dialog so calls can be chained.
 */
package com.velbedex.renberio.module.achievement.badge

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velbedex.renberio.R

class SingleBadgeDialog(
    context: Context,
    private val name:String,
    private val info:String,
    private val icon:Int,
    private val isGet: Boolean
) : Dialog(context) {
    private var shareListener: (() -> Unit)? = null
    init {
        setCanceledOnTouchOutside(true)
        // Inflated before bindData so the findViewById lookups there find their views.
        setContentView(View.inflate(context, R.layout.widget_dialog_badge_single, null))
        setupWindow()
        bindData()
    }

    private fun setupWindow() {
        window?.let {
            val params = it.attributes
            // Replaces the default dialog background with a transparent one.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.gravity = Gravity.CENTER
            params.alpha = 1.0f
            it.attributes = params
        }
    }

    private fun bindData() {
        findViewById<ImageView>(R.id.imgBadgeTop).setImageResource(icon)
        findViewById<TextView>(R.id.tvBadgeName).text = name
        findViewById<TextView>(R.id.tvBadgeInfo).text = info
        findViewById<Button>(R.id.btnShare).isEnabled = isGet
        // Local copy for smart casting; a null listener leaves the button without a handler.
        val listener = shareListener
        if (listener != null) findViewById<Button>(R.id.btnShare).setOnClickListener { listener() }
    }

    /**
     * Stores the block and replaces any click handler already on the share button; calling it
     * again swaps in the new block.
     */
    fun setShareListener(block: () -> Unit): SingleBadgeDialog {
        shareListener = block
        // bindData already ran in init, so the button is wired here
        findViewById<Button>(R.id.btnShare).setOnClickListener { block() }
        return this
    }
}
