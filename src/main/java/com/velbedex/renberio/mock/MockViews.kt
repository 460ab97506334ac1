/*
 * Helpers that build widgets in code, add each one to the end of the given ViewGroup, connect the
 * listener and return the widget for further changes. Mock pages use them to add buttons, toggles,
 * switches and activity-launch links without layout XML. Every widget is created with the
 * ViewGroup's own context.
 */
package com.velbedex.renberio.mock

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.Toast
import android.widget.ToggleButton
import androidx.core.content.ContextCompat

object MockViews {
    fun addButton(viewGroup: ViewGroup, text: String, listener: (View) -> Unit): Button {
        val button = Button(viewGroup.context)
        viewGroup.addView(button)
        button.text = text
        button.setOnClickListener(listener)
        // Turning off all-caps shows labels such as class names with their case unchanged.
        button.isAllCaps = false
        return button
    }

    fun addToggleButton(
        viewGroup: ViewGroup,
        textOn: String,
        textOff: String,
        listener: (CompoundButton, Boolean) -> Unit
    ): ToggleButton {
        // This overload starts the toggle in the off state.
        return addToggleButton(viewGroup, textOn, textOff, false, listener)
    }

    fun addToggleButton(
        viewGroup: ViewGroup,
        textOn: String,
        textOff: String,
        defaultOn: Boolean,
        listener: (CompoundButton, Boolean) -> Unit
    ): ToggleButton {
        val button = ToggleButton(viewGroup.context)
        viewGroup.addView(button)
        button.textOn = textOn
        button.textOff = textOff
        // The checked state is set before the listener is attached, so the starting value does not
        // trigger the listener.
        button.isChecked = defaultOn
        button.setOnCheckedChangeListener(listener)
        button.isAllCaps = false
        return button
    }

    fun addSwitch(
        viewGroup: ViewGroup,
        text: String,
        listener: (CompoundButton, Boolean) -> Unit
    ): Switch {
        val switchView = Switch(viewGroup.context)
        viewGroup.addView(switchView)
        switchView.text = text
        switchView.setOnCheckedChangeListener(listener)
        return switchView
    }

    /**
     * component is a flattened "package/class" string. If it cannot be parsed, the intent has no
     * component. Any exception thrown on click is caught and shown as a long toast that names the
     * string.
     */
    fun addActivityLink(viewGroup: ViewGroup, component: String) {
        val intent = Intent()
        // The intent is built once, and every click reuses it.
        intent.component = ComponentName.unflattenFromString(component)
        val button = addButton(viewGroup, component) {
            try {
                ContextCompat.startActivity(viewGroup.context, intent, null)
            } catch (exp: Exception) {
                Toast.makeText(
                    viewGroup.context,
                    "unable goto activity: $component",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        // Truncating in the middle keeps both the start of the package and the class name visible
        // on long labels.
        button.ellipsize = TextUtils.TruncateAt.MIDDLE
    }

    fun <T : Activity> addActivityClassLink(viewGroup: ViewGroup, clazz: Class<T>) {
        addButton(viewGroup, clazz.simpleName) {
            ContextCompat.startActivity(viewGroup.context, Intent(viewGroup.context, clazz), null)
        }
    }
}
