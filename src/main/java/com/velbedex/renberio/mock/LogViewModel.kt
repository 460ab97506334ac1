/*
 * Builds the log text once, when the model is created, by reading every file in LogUploader's log
 * directory in name order and joining their contents. It exposes the result as read-only LiveData
 * and never updates it afterwards.
 */
package com.velbedex.renberio.mock

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velbedex.renberio.common.LogUploader
import java.io.File

/**
 * The app's log for LogFragment: the lines of common/LogUploader's log files, oldest file first,
 * read when the model is made.
 */
class LogViewModel : ViewModel() {
    private val log = MutableLiveData<String>()

    init {
        val files = File(LogUploader.forContext().getLogPath()).listFiles()
        // listFiles returns null when the path is missing or is not a directory, which gives an
        // empty string. Files are joined with no separator, so only each file's own line endings
        // keep lines apart.
        log.value = files?.sortedBy { it.name }?.joinToString("") { it.readText() }.orEmpty()
    }

    fun observerLog(): LiveData<String> = log
}
