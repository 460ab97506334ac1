/*
 * Installs a downloaded APK once the system download manager reports that the download finished.
 * CompleteReceiver reads downloadId, apkName, authority and mimeType from the enclosing instance,
 * so those values must be set before the broadcast arrives. A matching broadcast leads either to
 * installApk or to a failure toast.
 */
package com.velbedex.renberio.common

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ToastUtils2
import java.io.File

class APKDownloadManager {
    @SuppressLint("Range")
    inner class CompleteReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the ID extra yields -1, which matches only if downloadId is also
            // -1.
            val isOurDownload = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId
            if (isOurDownload) {
                val apkFile =
                    File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).absolutePath, apkName)
                if (apkFile.exists()) {
                    AppConfigPrefs.saveString("apk_name", apkName)
                    installApk(context, apkFile)
                } else {
                    ToastUtils2.showToast(context, "下载失败")
                    // Reports 100 to any registered progress callback even though the file is
                    // missing.
                    progressCallback?.let { it(100) }
                }
            }
        }

    }

    private var progressCallback: ((Int) -> Unit)? = null
    private var apkName = ""
    private var authority = ""

    private var mimeType = ""
    private var downloadId: Long = 0
    private fun installApk(context: Context, apkFile: File) {
        val intent = Intent()

        // NEW_TASK is needed because the context may be the receiver's context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW

        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            FileProvider.getUriForFile(context, authority, apkFile)
        } else {
            Uri.fromFile(apkFile)
        }
        intent.setDataAndType(data, mimeType)
        context.startActivity(intent)
    }
}
