/*
 * Holds one Retrofit instance, built when the object is first used. Its OkHttpClient adds
 * AuthHeaderInterceptor to every request, retries failed connections, and stops connects and reads
 * after 10 seconds. Every service made by create shares that client and the Gson converter.
 */
package com.velbedex.renberio.api

import com.renberio.baselib.net.converter.GsonConverterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

/**
 * Retrofit 客户端单例
 * 统一管理 Retrofit 实例和 OkHttpClient
 */
object ApiClient {

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(RenberioApi.BASE_URL)
        .client(buildClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * 构建 OkHttpClient
     * 配置拦截器、超时时间等
     */
    private fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(AuthHeaderInterceptor())
            .retryOnConnectionFailure(true)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
        // Runs after the defaults above, so anything set there takes precedence over them.
        configureBuilder(builder)

        return builder.build()
    }

    /**
     * 预留的 OkHttpClient.Builder 额外配置，目前为空
     */
    private fun configureBuilder(builder: OkHttpClient.Builder) {
    }

    /**
     * 创建 API 服务实例
     */
    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
