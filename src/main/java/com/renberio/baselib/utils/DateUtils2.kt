/*
 * Parses and formats times through the DateFormatHelper companion. Each call builds a new
 * SimpleDateFormat, and the zone defaults to GMT+8.
 */
package com.renberio.baselib.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class DateUtils2 {

    companion object DateFormatHelper {
        fun parseDate(date: String, format: String = "yyyy-MM-dd", zone: String = "GMT+8"): Long {
            val fm = SimpleDateFormat(format)
            fm.timeZone = TimeZone.getTimeZone(zone)
            // Returns epoch milliseconds. Text that doesn't match the pattern makes parse throw
            // ParseException.
            return fm.parse(date)!!.time
        }

        /**
         * The zone here is always the GMT+8 default.
         */
        fun parseTimeMillis(date: String, format: String): Long = parseDate(date, format)

        fun formatTime(date: Long, zone: String = "GMT+8"): String {
            val fm = SimpleDateFormat("HH:mm:ss")
            fm.timeZone = TimeZone.getTimeZone(zone)
            return fm.format(date)
        }

        fun formatDate(date: Long, format: String = "yyyy-MM-dd", zone: String = "GMT+8"): String {
            val fm = SimpleDateFormat(format)
            fm.timeZone = TimeZone.getTimeZone(zone)
            return fm.format(date)
        }

        fun getHour(): Int {
            val fm = SimpleDateFormat("HH")
            fm.timeZone = TimeZone.getTimeZone("GMT+8")
            // HH yields 00–23, so nine in the morning in GMT+8 formats as "09" and toInt returns
            // 9.
            return fm.format(Date()).toInt()
        }
    }


}
