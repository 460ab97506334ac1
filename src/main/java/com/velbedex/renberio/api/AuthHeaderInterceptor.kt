/*
 * Adds JSON content-type, charset, close-connection, bearer-token and timestamp headers to every
 * request passing through this OkHttp interceptor, then forwards the rebuilt request.
 */
package com.velbedex.renberio.api

import com.renberio.baselib.utils.AppConfigPrefs
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 授权拦截器
 */
class AuthHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // The token is read from AppConfigPrefs on every call, and the timestamp is taken fresh in
        // milliseconds per request.
        val requestBuilder = originalRequest.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("charset","UTF-8")
            .addHeader("Connection","close")
            .addHeader("Authorization", "Bearer ${AppConfigPrefs.getString("token")}")
            .addHeader("Timestamp",System.currentTimeMillis().toString())
            .build()

        return chain.proceed(requestBuilder)
    }
}
