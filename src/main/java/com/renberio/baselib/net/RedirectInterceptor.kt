/*
 * OkHttp interceptor that sends each request on through the chain and returns the response it
 * receives without changing it; for a 302 status it also reads the location header.
 */
package com.renberio.baselib.net

import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * description : 重定向拦截器（302 时读取 location 头部）
 *
*/
class RedirectInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // /获取请求对象
        var request = chain.request()
        // / 获取发出请求的response
        val response:Response = chain.proceed(request)
        // /当返回码是302的时候
        if (response.code() == 302) {
            // /获取头部信息中Location的值
            response.header("location", response.headers()["location"])
        }
        return response
    }
}
