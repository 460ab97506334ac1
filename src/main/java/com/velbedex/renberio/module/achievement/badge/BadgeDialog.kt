/*
 * Shows a centered dialog for a badge group, with a top icon, three smaller icons with their
 * names, a title and a description; tapping outside cancels it. Everything is inflated and filled
 * once in init, and the share button is enabled only when isGet is true.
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

class BadgeDialog(
    context: Context,
    private val icons: List<Int>,
    private val info: List<String>,
    private val isGet: Boolean
) : Dialog(context) {
    private var shareListener: (() -> Unit)? = null
    init {
        setCanceledOnTouchOutside(true)
        // The layout must be set before bindData runs, because bindData finds its views with
        // findViewById.
        setContentView(View.inflate(context, R.layout.widget_dialog_badge, null))
        setupWindow()
        bindData()
    }

    private fun setupWindow() {
        window?.let {
            val params = it.attributes
            // Removes the default dialog background so only the inflated layout is drawn.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.gravity = Gravity.CENTER
            params.alpha = 1.0f
            it.attributes = params
        }
    }

    private fun bindData() {
        // icons needs at least four entries and info at least five, in the order used below;
        // shorter lists throw IndexOutOfBoundsException.
        findViewById<ImageView>(R.id.imgBadgeTop).setImageResource(icons[0])
        findViewById<ImageView>(R.id.imgBadgeIcon1).setImageResource(icons[1])
        findViewById<ImageView>(R.id.imgBadgeIcon2).setImageResource(icons[2])
        findViewById<ImageView>(R.id.imgBadgeIcon3).setImageResource(icons[3])
        findViewById<TextView>(R.id.tvBadgeName).text = info[0]
        findViewById<TextView>(R.id.tvBadgeInfo).text = info[1]
        findViewById<TextView>(R.id.tvBadgeName1).text = info[2]
        findViewById<TextView>(R.id.tvBadgeName2).text = info[3]
        findViewById<TextView>(R.id.tvBadgeName3).text = info[4]
        findViewById<Button>(R.id.btnShare).isEnabled = isGet
        // Copied to a local val so the null check smart-casts it; a null listener leaves the share
        // button without a click handler.
        val listener = shareListener
        if (listener != null) findViewById<Button>(R.id.btnShare).setOnClickListener { listener() }
    }
}
