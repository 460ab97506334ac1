/*
 * Formats and parses dates through DateUtils2, and renders a date shifted back by a number of days
 * as "M.d" or zero-padded "yyyy-MM-dd".
 */
package com.renberio.baselib.utils

import java.util.Calendar
import java.util.Date

object DateUtils {

    fun format(time: Long, format: String): String = DateUtils2.formatDate(time, format)

    fun parse(date: String, format: String): Long = DateUtils2.parseDate(date, format)

    fun formatMonthDay(date:Date , day:Int):String{
        val currentCanlender = Calendar.getInstance();
        currentCanlender.time = date;
        // The default lenient Calendar rolls over month and year boundaries: day 1 minus 1 becomes
        // the last day of the previous month. A negative day moves forward.
        currentCanlender.set(Calendar.DAY_OF_MONTH,currentCanlender.get(Calendar.DAY_OF_MONTH)-day)

        // MONTH is zero-based, hence +1. There is no padding, so month 3 and day 5 give "3.5".
        return ((currentCanlender.get(Calendar.MONTH)+1).toString() +"."+
                (currentCanlender.get(Calendar.DAY_OF_MONTH).toString()))
    }

    fun formatDateYmd(date:Date , day:Int):String{
        val currentCanlender = Calendar.getInstance();
        currentCanlender.time = date;
        currentCanlender.set(Calendar.DAY_OF_MONTH,currentCanlender.get(Calendar.DAY_OF_MONTH)-day)

        val month = currentCanlender.get(Calendar.MONTH)+1
        val dayOfMonth = currentCanlender.get(Calendar.DAY_OF_MONTH)
        // Month and day are padded to two digits, so month 3 and day 5 give "<year>-03-05".
        return (currentCanlender.get(Calendar.YEAR).toString() +"-"+
                (if(month < 10) "0"+month else month.toString()) +"-"+
                (if(dayOfMonth  < 10) "0"+dayOfMonth else dayOfMonth .toString()))
    }
}
