/*
 * Wraps a lambda as a CompoundButton.OnCheckedChangeListener and passes each button and its new
 * checked state straight to it.
 */
package com.velbedex.renberio.mock

import android.widget.CompoundButton

internal class FunctionCheckedListener(private val action: (button: CompoundButton, checked: Boolean) -> Unit): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        action(button, isChecked)
    }
}
