/*
 * Shows a centered, outside-tap-cancelable dialog for a level badge, built on
 * widget_dialog_badge_level: one main icon, three secondary icons with names, a title and a
 * description. init inflates the layout, styles the window and fills the views, and sharing is
 * enabled only when isGet is true.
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

class LevelBadgeDialog(
    context: Context,
    private val icon: List<Int>,
    private val info: List<String>,
    private val isGet: Boolean
) : Dialog(context) {
    private var shareListener: (() -> Unit)? = null
    init {
        setCanceledOnTouchOutside(true)
        // Content has to exist before bindData, since each findViewById call below looks up a view
        // in it.
        setContentView(View.inflate(context, R.layout.widget_dialog_badge_level, null))
        setupWindow()
        bindData()
    }

    private fun setupWindow() {
        window?.let {
            val params = it.attributes
            // Drops the default dialog background, leaving only the inflated layout visible.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.gravity = Gravity.CENTER
            params.alpha = 1.0f
            it.attributes = params
        }
    }

    private fun bindData() {
        // The icon list must hold at least four resource ids and info at least five strings; fewer
        // entries throw IndexOutOfBoundsException.
        findViewById<ImageView>(R.id.imgBadgeTop).setImageResource(icon[0])
        findViewById<ImageView>(R.id.imgBadgeIcon1).setImageResource(icon[1])
        findViewById<ImageView>(R.id.imgBadgeIcon2).setImageResource(icon[2])
        findViewById<ImageView>(R.id.imgBadgeIcon3).setImageResource(icon[3])
        findViewById<TextView>(R.id.tvBadgeName).text = info[0]
        findViewById<TextView>(R.id.tvBadgeInfo).text = info[1]
        findViewById<TextView>(R.id.tvBadgeName1).text = info[2]
        findViewById<TextView>(R.id.tvBadgeName2).text = info[3]
        findViewById<TextView>(R.id.tvBadgeName3).text = info[4]
        findViewById<Button>(R.id.btnShare).isEnabled = isGet
        // Reading into a local val lets Kotlin smart-cast it; when it is null the share button
        // gets no click handler.
        val listener = shareListener
        if (listener != null) findViewById<Button>(R.id.btnShare).setOnClickListener { listener() }
    }
}
