/*
 * Same DSL pattern for text-change lambdas: each function replaces the matching property.
 * afterTextChanged receives a String, so whoever fires it converts the Editable.
 */
package com.renberio.baselib.callback2

/**
 * DSL holder for EditText change lambdas; unset ones stay null and are skipped.
 */
class TextChangeCallbacks {
    var afterTextChanged: ((String) -> Unit)? = null
    var beforeTextChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null
    var onTextChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null

    fun afterTextChanged(block: (String) -> Unit) {
        afterTextChanged = block
    }

    fun beforeTextChanged(block: (CharSequence, Int, Int, Int) -> Unit) {
        beforeTextChanged = block
    }

    fun onTextChanged(block: (CharSequence, Int, Int, Int) -> Unit) {
        onTextChanged = block
    }
}
