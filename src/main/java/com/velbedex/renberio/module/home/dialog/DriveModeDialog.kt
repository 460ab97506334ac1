/*
 * Presents a full-width bottom sheet for picking a travel mode as an integer code from -1 to 6. It
 * highlights one row at a time and reports the chosen code to a listener when Complete is pressed.
 * Every row click, and the initial highlightMode call, goes through updateSelection, which keeps
 * mode and selectedView in step. getLabel turns a code back into a display label.
 */
package com.velbedex.renberio.module.home.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import com.velbedex.renberio.R
import com.renberio.baselib.utils.ScreenUtils

class DriveModeDialog(context: Context, private var mode: Int)
    : Dialog(context, R.style.popup_dialog_anim) {

    private var modeListener: ((Int) -> Unit)? = null

    /**
     * Holds the row currently shown as selected. updateSelection resets this row's background
     * before marking the new one, so it must point at a real row before the first call.
     */
    private lateinit var selectedView: View

    init {
        setCanceledOnTouchOutside(false)
        setContentView(View.inflate(context, R.layout.widget_dialog_diver_mode, null))
        // Seeded with the drive row so the first updateSelection call, made from highlightMode,
        // has a view to reset.
        selectedView = findViewById<RelativeLayout>(R.id.rlDiverModeDrive)
        val layoutAttributes = window!!.attributes
        layoutAttributes.gravity = Gravity.BOTTOM
        layoutAttributes.alpha = 1.0f
        layoutAttributes.width = ScreenUtils.getScreenWidth(context)
        window!!.attributes = layoutAttributes
        highlightMode(mode)
        // Dismisses first, then reports the current mode. For example, if the dialog is created
        // with 3 and the user then taps the bike row, the listener receives 5.
        findViewById<Button>(R.id.btnComplete).setOnClickListener {
            dismiss()
            modeListener?.invoke(mode)
        }
        findViewById<RelativeLayout>(R.id.rlDiverModeDrive)
            .setOnClickListener { updateSelection(it, 0) }
        findViewById<RelativeLayout>(R.id.rlDiverModePassenger)
            .setOnClickListener { updateSelection(it, 1) }
        findViewById<RelativeLayout>(R.id.rlDiverModeBus)
            .setOnClickListener { updateSelection(it, 2) }
        findViewById<RelativeLayout>(R.id.rlDiverModeTrain)
            .setOnClickListener { updateSelection(it, 3) }
        findViewById<RelativeLayout>(R.id.rlDiverModeMotorbike)
            .setOnClickListener { updateSelection(it, 4) }
        findViewById<RelativeLayout>(R.id.rlDiverModeBike)
            .setOnClickListener { updateSelection(it, 5) }
        findViewById<RelativeLayout>(R.id.rlDiverModeEBike)
            .setOnClickListener { updateSelection(it, 6) }
        findViewById<RelativeLayout>(R.id.rlDiverModeOther)
            .setOnClickListener { updateSelection(it, -1) }
    }

    fun setModeListener(listener: (Int) -> Unit) {
        modeListener = listener
    }

    private fun highlightMode(selectMode: Int) {
        // Codes outside -1..6 match no branch, so no row gets the selected background and Complete
        // reports the original code unchanged.
        when (selectMode) {
            -1 -> updateSelection(
                    findViewById<RelativeLayout>(R.id.rlDiverModeOther),
                    -1
            )
            0 -> updateSelection(
                findViewById<RelativeLayout>(R.id.rlDiverModeDrive),
                0
            )
            1 -> updateSelection(
                findViewById<RelativeLayout>(R.id.rlDiverModePassenger),
                1
            )
            2 -> updateSelection(
                findViewById<RelativeLayout>(R.id.rlDiverModeBus),
                2
            )
            3 -> updateSelection(
                    findViewById<RelativeLayout>(R.id.rlDiverModeTrain),
                    3
            )
            4 -> updateSelection(
                    findViewById<RelativeLayout>(R.id.rlDiverModeMotorbike),
                    4
            )
            5 -> updateSelection(
                    findViewById<RelativeLayout>(R.id.rlDiverModeBike),
                    5
            )
            6 -> updateSelection(
                    findViewById<RelativeLayout>(R.id.rlDiverModeEBike),
                    6
            )
        }
    }

    /**
     * Tapping the row that is already selected first resets it to normal and then sets it back to
     * selected, so it stays highlighted.
     */
    private fun updateSelection(view: View, newMode: Int) {
        mode = newMode
        selectedView.setBackgroundResource(R.drawable.sp_bg_diver_mode_normal)
        view.setBackgroundResource(R.drawable.sp_bg_diver_mode_select)
        selectedView = view
    }

    companion object {
        /**
         * Codes 0 to 6 each have their own label; -1 and any other value fall to the else branch.
         */
        fun getLabel(mode: Int): String {
            return when (mode) {
                0 -> "驾车"
                1 -> "乘车"
                2 -> "大巴"
                3 -> "火车"
                4 -> "摩托车"
                5 -> "自行车"
                6 -> "电单车"
                else -> "其他"
            }
        }
    }

}
