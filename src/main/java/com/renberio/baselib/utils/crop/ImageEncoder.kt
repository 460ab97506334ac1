/*
 * Reads a whole file into memory and returns its bytes as Base64 text; the DEFAULT flag inserts
 * line breaks.
 */
package com.renberio.baselib.utils.crop

import android.util.Base64
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

object ImageEncoder{

    fun encodeImageToBase64(imagePath: String): String {
        var inputStream: InputStream? = null
        var result: String? = null
        try {
            inputStream = FileInputStream(imagePath)
            // available sizes the buffer, and a single read then fills it.
            val buffer = ByteArray(inputStream.available())
            inputStream.read(buffer)
            result = Base64.encodeToString(buffer, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        // If opening or reading fails, the exception is only printed and result stays null, so
        // this assertion throws.
        return result!!
    }

}
