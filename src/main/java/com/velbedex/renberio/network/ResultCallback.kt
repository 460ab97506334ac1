/*
 * Parses OkGo string responses that use a JSON envelope with status, message and data fields, and
 * routes each result to the handleData or handleFailure method that the subclass implements. A
 * "success" status passes the data object as JSON text, or "" when data is null or absent. Any
 * other status passes message, or "" when it is null.
 */
package com.velbedex.renberio.network

import com.orhanobut.logger.Logger
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

abstract class ResultCallback : StringCallback() {
    companion object {
        const val RESULT_CODE_NAME = "status"
        const val RESULT_CODE_DESC_NAME = "message"
        const val RESULT_CODE_DATA_NAME = "data"
    }

    abstract fun handleData(data: String?)

    abstract fun handleFailure(message: String)

    override fun onSuccess(response: Response<String>) {
        val result = response.body().toString()
        Logger.d("接口返回的数据：$result")
        try {
            val json = JSONObject(result)
            // getString throws when status is missing, so the catch block ends the call with
            // handleFailure("").
            val code = json.getString(RESULT_CODE_NAME)
            val message = if (json.isNull(RESULT_CODE_DESC_NAME)) "" else json.getString(
                RESULT_CODE_DESC_NAME
            )
            when (code) {
                "fail" -> {
                    // 失败，回显给用户的信息
                    handleFailure(message)
                }
                "success" -> {
                    // 成功，返回的数据
                    if (json.isNull(RESULT_CODE_DATA_NAME)) {
                        handleData("")
                        return
                    }
                    // getJSONObject throws when data is an array or a primitive. An exception
                    // thrown by handleData itself is also caught, which leads to
                    // handleFailure("").
                    handleData(
                        json.getJSONObject(RESULT_CODE_DATA_NAME).toString()
                    )
                }
                else -> handleFailure(message)
            }

        } catch (e: Exception) {
            handleFailure("")
        }
    }

    override fun onError(response: Response<String>?) {
        // Request errors always report this fixed message and never read the response body.
        handleFailure("操作失败")
    }
}
