/*
 * Reads a JSON body holding an image link in "href", then downloads that link as a file through a
 * second OkGo request. It reports the absolute path of the saved file. onResult is called only
 * from the inner download's onSuccess.
 */
package com.velbedex.renberio.api

import com.orhanobut.logger.Logger
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class ImageDownloadCallback(private val onResult: (String) -> Unit) : StringCallback() {
    override fun onSuccess(response: Response<String>) {
        try {
            val s = response.body().toString()
            val href = JSONObject(s).getString("href")
            Logger.d( "获取图片链接数据：$s")
            // The download is a separate asynchronous request, so onResult fires later than this
            // onSuccess returns.
            OkGo.get<File>(href)
                .execute(object : FileCallback() {
                    override fun onSuccess(response: Response<File>) {
                        val absolutePath = response.body().absolutePath
                        onResult(absolutePath)
                    }
                })
        } catch (e: JSONException) {
        }
    }
}
