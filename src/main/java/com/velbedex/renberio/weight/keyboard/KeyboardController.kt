/*
 * Watches one InputView's text and reports each edit to the registered OnInputChangedListeners,
 * flagging when the typed number reaches the plate length. The field's length filter follows the
 * plate type: 7 by default, 8 after setNewEnergy(true). updateNumber sets the plate type before
 * the text, so the filter already allows the eighth character when the text arrives.
 */
package com.velbedex.renberio.weight.keyboard

import android.text.Editable
import android.text.TextWatcher
import com.parkingwang.keyboard.OnInputChangedListener

/**
 * Follows the number typed into one InputView: tells the listeners of each change, and when the
 * number is complete (7 characters, 8 for a new-energy plate).
 */
class KeyboardController(private val inputView: InputView) {
    /**
     * Listeners are called in the order they were added. Adding the same one twice makes it hear
     * every event twice.
     */
    private val listeners = mutableListOf<OnInputChangedListener>()
    private var newEnergy = false
    /**
     * Defaults to true. By default, switching back to an ordinary plate is refused while eight
     * characters are typed.
     */
    private var switchVerify = true

    init {
        // Starts at the ordinary length until setNewEnergy widens it.
        inputView.setMaxLength(PLATE_LENGTH)
        inputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val number = inputView.number
                val completed = number.length == plateLength()
                listeners.forEach { it.onChanged(number, completed) }
                // onCompleted fires on every edit that leaves the number at full length, not only
                // the first. For example, deleting and retyping the last character of a
                // 7-character plate fires it again.
                if (completed) listeners.forEach { it.onCompleted(number, true) }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun addOnInputChangedListener(listener: OnInputChangedListener): KeyboardController {
        listeners += listener
        return this
    }

    /**
     * Whether switching to a new-energy plate is checked against the number already typed.
     */
    fun setSwitchVerify(verify: Boolean): KeyboardController {
        switchVerify = verify
        return this
    }

    fun setNewEnergy(newEnergy: Boolean): KeyboardController {
        // Example: eight characters are typed and verify is on, so setNewEnergy(false) returns
        // without change and the 8-character limit stays. With verify off, the limit drops to 7
        // but the text keeps its eighth character, because a length filter only checks new input.
        if (switchVerify && !newEnergy && inputView.number.length > PLATE_LENGTH) return this
        this.newEnergy = newEnergy
        inputView.setMaxLength(plateLength())
        return this
    }

    fun updateNumber(number: String, newEnergy: Boolean) {
        // This must come first because the filter also applies to setText. An eight-character
        // number set under the 7 limit would lose its last character.
        setNewEnergy(newEnergy)
        inputView.number = number
    }

    private fun plateLength() = if (newEnergy) PLATE_LENGTH + 1 else PLATE_LENGTH

    private companion object {
        const val PLATE_LENGTH = 7
    }
}
