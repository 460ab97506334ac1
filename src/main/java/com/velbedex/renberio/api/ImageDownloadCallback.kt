package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Makes two requests: first reads "href" from the JSON, then fetches that address as a File.
 */
class ImageDownloadCallback(private val onResult: (String) -> Unit) : StringCallback() {
    override fun a(response: Response<String>) {
        try {
            val s = response.c().toString()
            // href is read before logging, so a body without "href" is never logged.
            val href = JSONObject(s).getString("href")
            f.a( "获取图片链接数据：$s")
            OkGo.a<File>(href)
                .execute(object : FileCallback() {
                    override fun a(response: Response<File>) {
                        val absolutePath = response.c().absolutePath
                        // onResult is called only here, with the downloaded file's absolute path.
                        onResult(absolutePath)
                    }
                })
        } catch (e: JSONException) {
        }
    }
}
