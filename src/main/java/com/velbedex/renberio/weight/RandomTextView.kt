/*
 * start takes the current text as its target and animates a step counter from 0 over one second.
 * On each frame, rolled rebuilds the text: digit i keeps counting upward until step ROLL_STEPS
 * plus offset times i, then shows its target digit.
 */
package com.velbedex.renberio.weight

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text whose digits roll up to the value set with setText once start() is called; other
 * characters stay as they are.
 */
class RandomTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var target = ""
    private var offset = 0
    private var animator: ValueAnimator? = null

    /**
     * Extra roll steps per digit position, so each digit settles after the one before it; 0 lets
     * all digits settle together.
     */
    fun setPianyilian(offset: Int) {
        this.offset = offset
    }

    fun start() {
        // The target comes from the current text, so setText must be called before start and not
        // while a roll is running.
        target = text.toString()
        animator?.cancel()
        // With offset 2 and text "37", the counter runs from 0 to 14. The first digit settles at
        // step 10 and the second at step 12.
        animator = ValueAnimator.ofInt(0, ROLL_STEPS + offset * target.length).apply {
            duration = 1000
            addUpdateListener { text = rolled(it.animatedValue as Int) }
            start()
        }
    }

    // A digit that settles at step `stop` shows digit - (stop - step), modulo 10, until then.
    private fun rolled(step: Int): String = target.mapIndexed { i, c ->
        val stop = ROLL_STEPS + offset * i
        // For target digit 3 that settles at step 10, step 4 gives (3 − 6 + 10) % 10 = 7. The
        // digit then shows 8, 9, 0, 1 and 2, and 3 from step 10 on.
        if (!c.isDigit() || step >= stop) c else '0' + ((c - '0') - (stop - step) % 10 + 10) % 10
    }.joinToString("")

    override fun onDetachedFromWindow() {
        // Cancelling on detach stops frame updates to a view that has left the window.
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val ROLL_STEPS = 10
    }
}
