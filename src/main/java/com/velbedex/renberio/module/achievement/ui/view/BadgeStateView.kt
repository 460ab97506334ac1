/*
 * Small badge label view that inflates its layout into itself and, through setState, sets the
 * label text, the no-get icon and the background for one of four states. Each call looks its child
 * views up again and sets every visibility it uses, so the view can be given any state in any
 * order.
 */
package com.velbedex.renberio.module.achievement.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velbedex.renberio.R

class BadgeStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // attachToRoot is true, so the inflated children sit inside this FrameLayout and
        // findViewById on it finds them.
        LayoutInflater.from(context).inflate(R.layout.weight_badge_state, this, true)
    }
    /**
     * Example: FIRST sets its label, hides imgNoGet and uses the red background; NO is the only
     * state that shows imgNoGet.
     */
    fun setState(state: State) {
        val bgRes: Int
        val text: String
        val noGetVisible: Boolean
        when (state) {
            State.NO -> {
                text = "未获得"
                noGetVisible = true
                bgRes = R.drawable.sp_bg_badge_conner_blue
            }

            State.FIRST-> {
                text = "新获得"
                noGetVisible = false
                bgRes = R.drawable.sp_bg_badge_conner_red
            }
            State.UPGRADE-> {
                text = "新升级"
                noGetVisible = false
                bgRes = R.drawable.sp_bg_badge_conner_yellow
            }
            State.often-> {
                text = ""
                noGetVisible = false
                bgRes = R.drawable.sp_bg_badge_conner_yellow
            }
        }
        // Only the often state reaches this branch. It hides the root; the else branch shows it
        // again, since a recycled row may have hidden it.
        if(text.isEmpty()) {
            val llStateRoot = findViewById<LinearLayout>(R.id.llStateRoot)
            llStateRoot.visibility = View.GONE
        } else {
            val tvState = findViewById<TextView>(R.id.tvState)
            tvState.text = text
            val imgNoGet = findViewById<ImageView>(R.id.imgNoGet)
            imgNoGet.visibility = if(noGetVisible) View.VISIBLE else View.GONE
            val llStateRoot = findViewById<LinearLayout>(R.id.llStateRoot)
            llStateRoot.visibility = View.VISIBLE
            llStateRoot.setBackgroundResource(bgRes)
        }
    }
    enum class State {
        NO,
        FIRST,
        UPGRADE,
        /**
         * This state has an empty label, so setState hides the whole root and its yellow
         * background is never applied.
         */
        often
    }
}
