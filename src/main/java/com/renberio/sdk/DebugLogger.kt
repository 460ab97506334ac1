/*
 * Appends each message, followed by a semicolon, to a log file, but only when the enabled flag
 * allows it.
 */
package com.renberio.sdk

import android.content.Context
import java.io.File

internal object DebugLogger {
    private var logFile: File? = null

    private val isEnabled : Boolean get() = false

    fun attach(context: Context) {
    }

    fun writeLog(msg : String) {
        if (isEnabled) {
            logFile!!.appendText("$msg;")
        }
    }
}
