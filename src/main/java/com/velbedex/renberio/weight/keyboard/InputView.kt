/*
 * Plate number entry field. number reads the text trimmed and upper-cased, and setMaxLength
 * installs one length filter, which KeyboardController switches between the two plate lengths.
 */
package com.velbedex.renberio.weight.keyboard

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The plate number field that PopupKeyboard is attached to; number is what was typed, in capitals.
 */
class InputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    /**
     * Trim runs before uppercase, so "  ab1 " reads as "AB1". The setter writes the value exactly
     * as given.
     */
    var number: String
        get() = text.toString().trim().uppercase()
        set(value) = setText(value)

    /**
     * A plate has 7 characters, a new-energy plate 8.
     */
    fun setMaxLength(length: Int) {
        // Replaces the whole filter array, so any other InputFilter set on the field is dropped.
        filters = arrayOf(InputFilter.LengthFilter(length))
    }
}
