package com.velbedex.renberio.api

import com.b.a.f
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONException

class ReportSupplementCallback(private val onResult: (Boolean) -> Unit) : StringCallback() {
    /**
     * The body is only logged, not parsed, so this always reports true.
     */
    override fun a(response: Response<String>) {
        try {
            f.a( "报案上传补充数据成功返回数据：${response.c()}")
            onResult(true)
        } catch (e: JSONException) {
            onResult(false)
        }
    }

    /**
     * super.b runs first, then false is reported.
     */
    override fun b(response: Response<String>) {
        super.b(response)
        onResult(false)
    }
}
