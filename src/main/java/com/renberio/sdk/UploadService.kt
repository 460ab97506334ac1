/*
 * Handles each intent on the IntentService worker thread. It walks the sensdk external files
 * directory and uploads every regular file through RequestCenter, passing the flag stored under
 * that file's name. Exceptions thrown by uploadFiles are caught.
 */
package com.renberio.sdk

import android.app.IntentService
import android.content.Intent
import android.util.Log
import java.io.File

class UploadService : IntentService("upload") {
    private val tag = "UploadService"
    private var dataDir: File? = null

    private fun uploadFiles() {
        val dir = dataDir ?: return
        // listFiles returns null when the directory is missing or unreadable, which ends the run
        // without uploading.
        val files = dir.listFiles() ?: return
        if (files.isEmpty()){
            return
        }

        files.forEach {
            if (!it.isFile) {
                return@forEach
            }
            Log.d("SenSDK", "upload-file:" + it.name)
            // The alarm flag is stored under the file name (RecordManager); it is removed after a
            // successful upload.
            val hasNegative = PrefsStore.getBoolean(it.name)
            RequestCenter.uploadTrackFile(it, hasNegative, true) { success ->
                if (success) {
                    it.delete()
                    PrefsStore.remove(it.name)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        dataDir = application.getExternalFilesDir("sensdk")
        Log.d(tag, "onCreate()-${dataDir?.name}")
    }

    override fun onHandleIntent(intent: Intent?) {
        try {
            uploadFiles()
        } catch (e: Exception) {
        }
    }
}
