/*
 * Holds the InputView it is attached to and a KeyboardController over it. attach must be called
 * before controller is read, and dismiss hides the soft input of that field's window.
 */
package com.velbedex.renberio.weight.keyboard

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Plate entry for an InputView through the input method; controller follows what is typed.
 */
class PopupKeyboard(private val context: Context) {
    /**
     * lateinit, so reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var controller: KeyboardController
        private set
    private var inputView: InputView? = null

    fun attach(inputView: InputView, activity: Activity) {
        this.inputView = inputView
        // Each attach builds a new controller, so listeners added to an earlier controller stay
        // with it.
        controller = KeyboardController(inputView)
    }

    fun dismiss(activity: Activity) {
        // With no attached field there is no window token to use, so nothing is hidden.
        val view = inputView ?: return
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
