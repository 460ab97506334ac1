/*
 * Turns request exceptions into ErrorCode values, and turns those codes or raw HTTP status codes
 * into message strings from the app's resources. A caller usually passes a caught exception to
 * toErrorCode and hands the result to getErrorMessage. getHttpErrorMessage is a separate path for
 * status codes. Both message methods read resources through BaseApplication.getInstance(), can
 * show the same text as a toast, and return that text either way.
 */
package com.renberio.baselib.net.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.renberio.baselib.R
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.net.ErrorCode
import com.renberio.baselib.utils.NetworkUtils
import com.renberio.baselib.utils.ToastUtils2
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 请求异常处理
 */
object RequestErrorHandler {

    /**
     * 根据异常定义错误码
     */
    fun toErrorCode(e: Exception): ErrorCode {
        // Checks run in order and the first match wins. ConnectException and plain SocketException
        // map to the timeout code together with real timeouts, so this method does not return
        // CODE_CONNECT_ERROR.
        if (e is SocketTimeoutException || e is ConnectException || e is SocketException) {
            return ErrorCode.CODE_CONNECT_TIMEOUT
        }

        if (e is JSONException || e is JsonParseException || e is ParseException) {
            return ErrorCode.CODE_JSON_ERROR
        }
        if (e is ApiErrorException) {
            return ErrorCode.CODE_OPERATING_ERROR
        }

        // Retrofit raises HttpException for non-2xx responses; any exception not matched above
        // ends up as CODE_UNKNOWN_ERROR.
        return if (e is HttpException) ErrorCode.CODE_NETWORK_ERROR else ErrorCode.CODE_UNKNOWN_ERROR
    }

    /**
     * 根据错误码获取错误消息
     *
     * @param errorCode
     * @param showToast true: 显示Toast，false: 不显示Toast
     */
    fun getErrorMessage(errorCode: ErrorCode, showToast: Boolean): String {
        val app = BaseApplication.getInstance()
        var errorString: String

        // Codes without their own branch, such as CODE_OPERATING_ERROR from an ApiErrorException,
        // fall to else. There connectivity is checked, so with no usable network the user sees the
        // network message instead of the unknown one.
        when (errorCode) {
            ErrorCode.CODE_NETWORK_ERROR -> errorString = app.resources.getString(R.string.base_request_error_net)
            ErrorCode.CODE_CONNECT_ERROR -> errorString = app.resources.getString(R.string.base_request_error_connect)
            ErrorCode.CODE_CONNECT_TIMEOUT -> errorString = app.resources.getString(R.string.base_request_error_timeout)
            ErrorCode.CODE_JSON_ERROR -> errorString = app.resources.getString(R.string.base_request_error_json)
            else -> if (NetworkUtils.isNetworkAvailable(app)) {
                errorString = app.resources.getString(R.string.base_request_error_unknown)
            } else {
                errorString = app.resources.getString(R.string.base_request_error_net)
            }
        }

        if (showToast) {
            ToastUtils2.instance.showToast(app, errorString)
        }
        return errorString
    }

    /**
     * 根据Http错误码获取错误消息
     *
     * @param httpCode
     * @param showToast true: 显示Toast，false: 不显示Toast
     */
    fun getHttpErrorMessage(httpCode: Int, showToast: Boolean): String {
        val app = BaseApplication.getInstance()
        var errorString: String
        when (httpCode) {
            // A 401 calls app.initModules() before the message is built, on every call, whether or
            // not a toast is shown.
            401 -> {
                app.initModules()
                errorString = app.resources.getString(R.string.base_http_401)
            }

            404 -> errorString = app.resources.getString(R.string.base_http_404)
            408 -> errorString = app.resources.getString(R.string.base_http_408)
            500 -> errorString = app.resources.getString(R.string.base_http_500)
            else -> errorString = app.resources.getString(R.string.base_request_error_unknown)
        }
        if (showToast) {
            ToastUtils2.instance.showToast(app, errorString)
        }
        return errorString
    }
}
