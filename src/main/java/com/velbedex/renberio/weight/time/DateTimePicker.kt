/*
 * Shows a bottom popup with five wheels for year, month, day, hour and minute, starting at the
 * current moment, and passes the chosen value to a callback as a formatted string. show inflates
 * the layout, opens the popup, binds the views, dims the activity window, fills the wheels and
 * attaches the button listeners. Filling the wheels and attaching listeners both need the views
 * already bound and the popup already created. Changing the year or month rebuilds the day wheel
 * through updateDayWheel, which modifies one Calendar that both listeners share.
 */
package com.velbedex.renberio.weight.time

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.velbedex.renberio.R
import com.renberio.baselib.widget.wheel.WheelView
import java.util.ArrayList
import java.util.Calendar

/**
 * Each call to show replaces the popup and every bound view, so the lateinit fields always refer
 * to the most recent popup.
 */
class DateTimePicker {
    private lateinit var popupWindow: PopupWindow


    private lateinit var wheelYear: WheelView
    private lateinit var wheelMonth: WheelView
    private lateinit var wheelDay: WheelView
    private lateinit var wheelHour: WheelView
    private lateinit var wheelMinute: WheelView
   private lateinit var tvCancel: TextView
   private lateinit var tvSave: TextView
    /**
     * The parent view supplies the window to show in; the popup is placed at the bottom of the
     * screen, not next to the parent.
     */
    fun show( context : Activity,  parent: View, callback: (String) -> Unit){
            val contentView = LayoutInflater.from(context).inflate(R.layout.weight_time_select, null, false)
            showPopup(context, contentView, parent)
            bindViews(contentView)
            setBgAlpha(context,0.6f)
            initWheels()
            setListeners(callback)
    }

    private fun setListeners(callback: (String) -> Unit) {
            tvCancel.setOnClickListener {
                popupWindow.dismiss()
            }
        tvSave.setOnClickListener {
            // Ignore the click while any wheel is still moving
            if (wheelYear.isScrolling() || wheelMonth.isScrolling() || wheelDay.isScrolling() || wheelHour.isScrolling() || wheelMinute.isScrolling()) {
                return@setOnClickListener
            }
            val year = wheelYear.selectedItem.trim()
            val month = wheelMonth.selectedItem.trim()
            val day = wheelDay.selectedItem.trim()
            val hour = wheelHour.selectedItem.trim()
            val minute = wheelMinute.selectedItem.trim()
            // Example: with the wheels at 03, 07, 09 and 05, the callback gets the year followed
            // by "年03月07日 09:05". Every part except the year is zero-padded to two digits.
            val selectedTime = "${year}年${month}月${day}日 $hour:$minute"
            callback(selectedTime)
                 popupWindow.dismiss()
        }
    }

    private fun showPopup(activity: Activity, contentView: View, anchor: View) {
        popupWindow = PopupWindow(contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = false
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.animationStyle = R.style.base_anim_window_bottom
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        // Restoring alpha here covers every way the popup closes, so the dimming applied in show
        // is always undone.
        popupWindow.setOnDismissListener {
            setBgAlpha(activity, 1.0f)
        }
    }
    /**
     * Dims or restores the whole activity window behind the popup; the attributes object must be
     * assigned back for the window to apply the new alpha.
     */
    private fun setBgAlpha(activity: Activity, alpha: Float) {
        val params = activity.window.attributes
        params.alpha = alpha
        activity.window.attributes = params
    }
    private fun initWheels() {
        val years = ArrayList<String>()
        val months = ArrayList<String>()
        val days = ArrayList<String>()
        val hours = ArrayList<String>()
        val minutes = ArrayList<String>()
        // The same Calendar gives the starting values and is later captured and changed by
        // updateDayWheel through the listeners.
        val c = Calendar.getInstance()
        // The year wheel holds only the current year.
        years.add(c[Calendar.YEAR].toString())
        wheelYear.setItems(years, 0)
        for (i in 1..12) {
            months.add(if (i < 10) "0$i" else i.toString())
        }
        // Calendar.MONTH is 0-based, so it equals the index of that month in a list starting at
        // "01"; for example, MONTH 2 selects "03".
        val month = c[Calendar.MONTH]
        wheelMonth.setItems(months, month)
        for (i in 1..31) {
            days.add(if (i < 10) "0$i" else i.toString())
        }
        // DAY_OF_MONTH is 1-based, hence the minus one; this first day list has 31 entries
        // whatever the current month is.
        dayIndex = c[Calendar.DAY_OF_MONTH] - 1
        wheelDay.setItems(days, dayIndex)
        for (i in 0..23) {
            hours.add(if (i < 10) "0$i" else i.toString())
        }
        // HOUR_OF_DAY and MINUTE already equal their list indices, because those lists start at
        // "00".
        val hour = c[Calendar.HOUR_OF_DAY]
        wheelHour.setItems(hours, hour)
        for (i in 0..59) {
            minutes.add(if (i < 10) "0$i" else i.toString())
        }
        val minute = c[Calendar.MINUTE]
        wheelMinute.setItems(minutes, minute)
        wheelYear.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {
                // Every item is a numeric string, so parsing succeeds; the current day index is
                // passed on so the chosen day is kept where the new month allows.
                val year: Int = item!!.toInt()
                val month: Int = wheelMonth.getSelectedItem().toInt()
                updateDayWheel(c, year, month, wheelDay.selectedIndex)
            }
        })
        wheelMonth.setOnItemSelectedListener(object : WheelView.OnItemSelectedListener {
            override fun onItemSelected(index: Int, item: String?) {
                val year: Int = wheelYear.selectedItem.toInt()
                updateDayWheel(c, year, item!!.toInt(), wheelDay.selectedIndex)
            }
        })
    }
    private var dayIndex = 0
    private fun updateDayWheel(c: Calendar, year: Int, month: Int, position: Int) {
        // Day 0 of the following (0-based) month is the last day of the selected 1-based month
        c[year, month] = 0
        // Example: month 02 in a non-leap year gives a max of 28.
        val max = c[Calendar.DAY_OF_MONTH]
        val days = ArrayList<String>()
        for (i in 1..max) {
            days.add(if (i < 10) "0$i" else i.toString())
        }
        // Example: if index 30 (day 31) was selected and the new month has 30 days, the index
        // becomes 29, which is day 30.
        val index = if (position > days.size - 1) days.size - 1 else position

        // The wheel keeps the clamped index, and a later month change starts from the wheel's
        // selection, so day 29 stays 29 after switching back to a 31-day month.
        wheelDay.setItems(days, index)
    }

    /**
     * Must run before initWheels and setListeners, which read these lateinit fields.
     */
    private fun bindViews( view :View) {
        wheelYear = view.findViewById(R.id.wheelYear)
        wheelMonth = view.findViewById(R.id.wheelMonth)
        wheelDay = view.findViewById(R.id.wheelDay)
        wheelHour = view.findViewById(R.id.wheelHour)
        wheelMinute = view.findViewById(R.id.wheelMinute)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvSave = view.findViewById(R.id.tvSave)
    }
}
