/*
 * Writes a bitmap as a JPEG into a "demoapp" folder on external storage and asks the media scanner
 * to index it. Without the storage write permission it only starts the request and returns an
 * empty string. The caller has to try again after the grant. An empty result also means an
 * IOException occurred.
 */
package com.renberio.baselib.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageSaver {

    fun saveBitmap(context: Activity, bitmap: Bitmap, fileName: String): String {
        // The permission request is asynchronous with request code 0, so this call returns "" and
        // does not wait for the user's answer.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            ToastUtils2.instance.showToast(context, "为了不影响应用的正常使用，需要读写权限")
            ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return ""
        }
        // 获取外部存储目录
        val rootPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "demoapp"

        // 创建根目录
        val destDir = File(rootPath)
        // mkdir creates just this one level, and its result is not checked.
        if (!destDir.exists()) {
            destDir.mkdir()
        }

        // 创建文件
        val file = File(destDir, fileName)

        try {
            // 将位图写入文件
            val fos = FileOutputStream(file)
            // JPEG at quality 60, whatever extension fileName carries.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            fos.flush()
            fos.close()

            // 通知媒体库刷新
            val uri = Uri.fromFile(file)
            // Without this broadcast the new file may not appear in gallery apps until the next
            // media scan.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))

            return file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Two calls in the same millisecond produce the same name, and the second overwrites the
     * first.
     */
    fun saveBitmapWithTimestamp(context: Activity, bitmap: Bitmap): String {

        // 使用当前时间戳作为文件名，使其成为唯一文件名
        val timeStamp = System.currentTimeMillis().toString()
        val fileName = "$timeStamp.jpg"
        return this.saveBitmap(context,bitmap, fileName)
    }
}
