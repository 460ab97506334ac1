/*
 * retrofit builds a RequestCallbacks from a DSL and checks connectivity on the main thread. It
 * then executes the call on the IO dispatcher and routes the outcome to onSuccess, onMessage or
 * onError, with optional toasts, before onComplete. An exception during execution becomes an
 * ErrorCode. For business errors, the message and code are copied into the file-level errorMsg and
 * errorCode, which dispatchError reads.
 */
package com.renberio.baselib.net

import com.renberio.baselib.R
import com.renberio.baselib.base.BaseApplication
import com.renberio.baselib.net.exception.ApiErrorException
import com.renberio.baselib.net.exception.RequestErrorHandler
import com.renberio.baselib.utils.NetworkUtils
import com.renberio.baselib.utils.ToastUtils2
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

/**
 * Shared by all requests; written only in the catch block below and read by dispatchError.
 */
var errorMsg = ""
var errorCode = "-1"
//协程方式 APP 指定错误结果泛型的请求
fun <T> CoroutineScope.retrofit(
    isAutoToast: Boolean = true,
    dsl: RequestCallbacks<T>.() -> Unit
) {
    // This local shadows the file-level errorCode, so the catch block reaches the string one by
    // its full package name.
    var errorCode: ErrorCode = ErrorCode.CODE_UNKNOWN_ERROR
    launch(Dispatchers.Main) {
        val callbacks = RequestCallbacks<T>().apply(dsl)
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.app)) {
            //无网络时直接提示并结束
            ToastUtils2.showToast(
                BaseApplication.app,
                BaseApplication.app.getString(R.string.base_request_error_net)
            )
            // Offline requests end here with an empty message and code "-1"; onComplete still
            // runs.
            callbacks.onError?.invoke("", "-1")
            callbacks.onComplete?.invoke()
            return@launch
        }
        // Without a call nothing more runs, not even onComplete.
        val call = callbacks.call ?: return@launch
        val deferred = async(Dispatchers.IO) {
            try {

                call.execute()
            } catch (e: Exception) {
                //将异常转换为错误码
                errorCode = RequestErrorHandler.toErrorCode(e)
                if(errorCode== ErrorCode.CODE_OPERATING_ERROR) {
                    val error = e as ApiErrorException
                    errorMsg = error.errorMsg
                    com.renberio.baselib.net.errorCode = error.errorCode
                }


                // Returning null marks failure, so the main coroutine takes the dispatchError
                // path.
                null
            }
        }
        bindCancellation(deferred, call, callbacks)
        val result: Response<Result<T>>? = deferred.await()
        if (result == null) {
            dispatchError(errorCode, callbacks, isAutoToast)
        } else {
            dispatchResponse(result, callbacks, isAutoToast)
        }
        callbacks.onComplete?.invoke()
    }
}

private fun <T> bindCancellation(deferred: Deferred<Response<Result<T>>?>, call: Call<Result<T>>, callbacks: RequestCallbacks<T>) {
    // If the request coroutine is cancelled, the HTTP call is cancelled and all callbacks are
    // dropped so none fire later.
    deferred.invokeOnCompletion {
        if (deferred.isCancelled) {
            call.cancel()

            callbacks.clear()
        }
    }
}

private fun <T> dispatchError(code: ErrorCode, callbacks: RequestCallbacks<T>, isAutoToast: Boolean) {
    //业务提示
    if(code == ErrorCode.CODE_OPERATING_ERROR){
        //自定义error，现在是根据错误信息字符串来判断
        val dataIsNullMessage = BaseApplication.app.resources.getString(R.string.base_http_data_is_null)
            // A business error whose message equals the base_http_data_is_null string is treated
            // as an empty result and reported through onMessage("") instead of onError.
            if (errorMsg == dataIsNullMessage) {
            callbacks.onMessage?.invoke("")

        } else {
            callbacks.onError?.invoke(errorMsg, errorCode)
            if (isAutoToast) {
                ToastUtils2.showToast(BaseApplication.app, errorMsg)
            }
        }
    }else{
        // Other failures report code "-1" with a message from RequestErrorHandler, which receives
        // isAutoToast.
        val errorMessage = RequestErrorHandler.getErrorMessage(code, isAutoToast)

        callbacks.onError?.invoke(errorMessage, "-1")

    }
}

private fun <T> dispatchResponse(response: Response<Result<T>>, callbacks: RequestCallbacks<T>, isAutoToast: Boolean) {
    if (response.isSuccessful) {
        handleBody(response, callbacks, isAutoToast)
    } else {
        // Non-2xx statuses pass the numeric code as a string; for example, 404 becomes "404".
        val errorMessage = RequestErrorHandler.getHttpErrorMessage(response.code(), isAutoToast)
        callbacks.onError?.invoke(errorMessage, response.code().toString())
    }
}

private fun <T> handleBody(response: Response<Result<T>>, callbacks: RequestCallbacks<T>, isAutoToast: Boolean) {
    // A success with no body (e.g. 204) calls neither onSuccess nor onMessage.
    val body = response.body() ?: return
    if (body.isSuccess) {
        val data = body.data
        // A successful body with null data calls no callback; otherwise onSuccess runs before
        // onMessage.
        if (data != null) {
            callbacks.onSuccess?.invoke(data)
            callbacks.onMessage?.invoke(body.message ?: "")
        }
    } else {
        Logger.d("code = " + body.status)
        val errorMessage = body.message ?: ""
        if (isAutoToast) {
            ToastUtils2.showToast(BaseApplication.app, errorMessage)
        }
        // A missing status falls back to "-1" and a missing message to an empty string.
        callbacks.onError?.invoke( body.message ?: "", body.status ?: "-1")
    }
}
