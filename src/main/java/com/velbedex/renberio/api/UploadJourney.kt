/*
 * Posts one recorded track to the journey service and reports the outcome through callback. The
 * track file is sent raw as the details part, next to the JSON summary, a fixed platform value and
 * the stored platformId, with the stored token as a bearer header. Any failure ends in callback
 * with an empty id and false: a missing file, an exception while building the request, a network
 * error, a reply that is not JSON, or a status other than 0. The request is enqueued, so the
 * function returns before the outcome is known.
 */
package com.velbedex.renberio.api

import android.content.Context
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.db.Track
import com.velbedex.renberio.entity.Summary2
import com.velbedex.renberio.util.deleteIfExists
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import com.renberio.baselib.utils.AppConfigPrefs
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import org.json.JSONObject

/**
 * Uploads the track file and its summary as one multipart POST. The callback runs on an OkHttp
 * background thread, not the main thread.
 */
fun uploadJourney(track: Track, app: Context, reupload: Boolean, callback: (journeyId: String, success: Boolean) -> Unit) {
    try {
        val file = File(track.file)
        // A missing file is logged, counted as an analytics event and reported as failure before
        // any request is built.
        if (!file.exists()) {
            MobclickAgent.onEvent(app, "fatal_upload_no_file_exist")
            LogUploader.forContext().logMessage(track.file + " trackFile not exists", true)
            callback("", false)
            return
        }
        // An exception while building the summary or the body is caught by the outer catch and
        // reported as a local error.
        val summary2 = Summary2.getSummary2(track, reupload)
        val platformId = AppConfigPrefs.getString("platformId")
        val type = MediaType.parse("multipart/form-data")
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("platform", "utour")
                .addFormDataPart("outerPlatformId", platformId)
                .addFormDataPart("details", file.name, FileRequestBody(file))
                .addFormDataPart("summary", Gson().toJson(summary2))
        // This replaces the FORM type set above with the same multipart/form-data value. The
        // literal is well formed, so the parse cannot return null here.
        val body = builder.setType(type!!).build()
        val token = AppConfigPrefs.getString("token")
        val request = Request.Builder()
                .url("https://api.journeys.example/journey-service/journeys/v2")
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Connection", "close")
                .method("POST", body)
                .build()
        // A new client is built for each upload. enqueue returns at once, so anything after this
        // call runs before the reply arrives.
        OkHttpClient().newBuilder().build()
                .newCall(request).enqueue(object : Callback {
                    // Only transport failures arrive here. HTTP error codes still reach onResponse
                    // and are judged there by the JSON status.
                    override fun onFailure(call: Call, e: IOException) {
                        MobclickAgent.onEvent(app, "fatal_upload_api_error")
                        LogUploader.forContext().logMessage("upLoadJourneyDataV3-f-" + e.message)
                        callback("", false)

                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseBody = response.body()
                        // The body can be read only once. A null body makes the JSONObject
                        // constructor throw, which lands in the catch below.
                        var message = responseBody?.string()
                        LogUploader.forContext().logMessage("response ------- $message")
                        try {
                            val `object` = JSONObject(message)
                            val status = `object`.getInt("status")
                            // Only status 0 yields a journeyId and counts as success.
                            if (status == 0) {
                                val data = `object`.getJSONObject("data")
                                val journeyId = data.getString("journeyId")
                                // The file is deleted only after a successful status, so after any
                                // failure it stays on disk.
                                callback(journeyId, true)
                                // 上传完成后删除原文件
                                file.deleteIfExists()
                            } else {
                                callback("", false)
                            }
                        } catch (e: Exception) {
                            LogUploader.forContext().logMessage("upLoadJourneyDataV3-onResponse-" + e.message)
                            callback("", false)
                        }
                    }
                })
    } catch (e: Exception) {
        MobclickAgent.onEvent(app, "fatal_upload_local_error", e.toString())
        LogUploader.forContext().logMessage("upLoadJourneyDataV3-w-e:" + e.message)
        callback("", false)
    }
}

/**
 * Sends the raw file with no part Content-Type. contentLength must equal the bytes writeTo emits,
 * so the file must not change in between.
 */
private class FileRequestBody(private val file: File) : RequestBody() {
    /**
     * The length is read from disk each time OkHttp asks for it; it is not fixed when the body is
     * created.
     */
    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return null
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // The whole file is loaded into memory, and it is read again on every call.
        sink.write(file.readBytes())
    }
}
