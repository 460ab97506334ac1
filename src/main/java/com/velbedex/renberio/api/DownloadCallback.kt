package com.velbedex.renberio.api

import com.velbedex.renberio.module.mine.FileActions
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import java.io.File

/**
 * tag and name are kept; destFileDir and destFileName go straight to FileCallback.
 */
class DownloadCallback(private val fileActions: FileActions, private val tag: String, private val name: String, destFileDir: String, destFileName: String)
    : FileCallback(destFileDir, destFileName) {

    /**
     * Each action is optional; a null action is skipped through ?.invoke.
     */
    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
        fileActions.onStart?.invoke()
    }

    override fun onSuccess(response: Response<File>) {
        fileActions.onSuccess?.invoke(response.body())
    }

    /**
     * response may be null here, so onError can receive null.
     */
    override fun onError(response: Response<File>?) {
        fileActions.onError?.invoke(response?.body())
    }

    override fun downloadProgress(progress: Progress) {
        val position = progress.currentSize * 100 / progress.totalSize
        fileActions.onProgress?.invoke(position.toInt())
    }
}
