/*
 * Sends the SDK's two network calls through one shared OkHttp client. A GET fetches a scope value
 * that fetchGrayscale stores as the "Grayscale" int, and a multipart POST uploads a track file
 * with a JSON summary of device and SDK details. Both calls are enqueued, so their callbacks run
 * off the caller's thread. They report back only through PrefsStore writes or the caller's lambda.
 */
package com.renberio.sdk

import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.renberio.sdk.version.VersionInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSink
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal object RequestCenter {
    private val TAG = RequestCenter::class.java.simpleName
    private const val DETAIL_UPLOAD_URL = ("https://api.journeysdk.example/journey-service/v1/jns")
    private const val PERMISSION_URL = "https://api.journeysdk.example/bff-service/common/kv?type=imjy"

    /**
     * BASIC level hands only each request line and response status to HttpLogger, not the bodies
     * (user id, device details, track data).
     */
    private val client = OkHttpClient().newBuilder().apply {
        addNetworkInterceptor(HttpLoggingInterceptor(HttpLogger).apply {
            level = HttpLoggingInterceptor.Level.BASIC
        })
    }.build()

    fun fetchGrayscale() {
        val request = Request.Builder()
            .url(PERMISSION_URL)
            .method("GET", null)
            .build()
        client.newCall(request).enqueue(GrayscaleCallback())
    }

    /**
     * If the file is missing, nothing is sent and callback is never invoked; otherwise the result
     * of the enqueued POST reaches callback through UploadCallback.
     */
    fun uploadTrackFile(file: File, isAlarm: Boolean, isReUpload: Boolean, callback: (result: Boolean) -> Unit) {
        if (!file.exists()) return
        // A null or empty model becomes "UNKNOWN", otherwise surrounding spaces are trimmed, so
        // model " X1 " with manufacturer "M" gives "M:X1".
        val model = if (TextUtils.isEmpty(Build.MODEL)) "UNKNOWN" else Build.MODEL.trim()
        val manufacturer = Build.MANUFACTURER  ?: "UNKNOWN"
        val summary = JSONObject()
        summary.put("cv", PrefsStore.getString("sdk_v"))
        summary.put("version", VersionInfo.instance.getVersion())
        summary.put("alert", isAlarm)
        summary.put("platform", "Android")
        summary.put("model", "$manufacturer:$model")
        summary.put("os_version", Build.VERSION.RELEASE ?: "UNKNOWN")
        summary.put("reupload",isReUpload)
        val mediaType = MediaType.parse("multipart/form-data")
        // The form carries four parts: a fixed platform name, the stored user id, the file itself
        // as details, and the summary JSON as text.
        val requestBody = MultipartBody.Builder().
            setType(MultipartBody.FORM).
            addFormDataPart("platform", "journeysdk").
            addFormDataPart("outerPlatformId", PrefsStore.getString("uid") ?: "empty").
            addFormDataPart("details", file.name, FileRequestBody(file)).addFormDataPart("summary", summary.toString()).
            setType(mediaType!!).build()
        val request = Request.Builder()
            .url(DETAIL_UPLOAD_URL)
            .method("POST", requestBody)
            .build()
        client.newCall(request).enqueue(UploadCallback(callback, file))
    }

    internal class UploadCallback(private val callback: (result: Boolean) -> Unit, private val file: File) : Callback {
        /**
         * Transport failures such as no connection report false, and the file name is logged for
         * tracing.
         */
        override fun onFailure(call: Call, e: IOException) {
            callback.invoke(false)
            Log.d("SenSDK", "ul-onFailure")
            DebugLogger.writeLog("upLoadTrackFile-f-${file.name}")
        }

        /**
         * Only a 2xx response reports true; an error status or a transport failure reports false.
         */
        override fun onResponse(call: Call, response: Response) {
            callback.invoke(response.isSuccessful)
            Log.d("SenSDK", "ul-onResponse")
            DebugLogger.writeLog("upLoadTrackFile-s-${file.name}")

        }
    }

    private class GrayscaleCallback() : Callback {
        override fun onFailure(call: Call, e: IOException) {
            PrefsStore.putInt("Grayscale", 0)
        }

        override fun onResponse(call: Call, response: Response) {
            // A missing body becomes an empty string, which makes the JSONObject constructor
            // throw, so 0 is stored.
            val body = response.body()?.string() ?: ""
            Log.d(TAG, "getGrayscaleConfig-$body")
            try {
                // Example: {"data":{"aab_scope":"3"}} stores 3, while a missing field or a
                // non-integer value such as "3.5" throws and falls through to 0.
                val aabScope = JSONObject(body).getJSONObject("data").getString("aab_scope")
                PrefsStore.putInt("Grayscale", aabScope.toInt())
            } catch (e: Exception) {
                PrefsStore.putInt("Grayscale", 0)
            }
        }
    }

    internal class FileRequestBody(private val file: File) : RequestBody() {
        override fun contentType(): MediaType? = null
        /**
         * The declared length comes from the file, and writeTo reads the whole file into memory in
         * one call; with a null content type the part carries no Content-Type header.
         */
        override fun contentLength(): Long = file.length()
        override fun writeTo(sink: BufferedSink) {
            sink.write(file.readBytes())
        }
    }

    object HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            // Every line from the BASIC interceptor goes to logcat at debug level under this
            // object's tag.
            Log.d(TAG, message)
        }
    }

}
