/*
 * Builds a Retrofit ApiService whose base URL is chosen by the type given at construction, with
 * Gson converting the bodies.
 */
package app.location.client.config.api

import app.network.api.internal.error.ApiService
import app.network.api.internal.error.baseUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 按服务类型构建 Retrofit 接口
 */
internal class ApiClient(private val type: Int) {

    /**
     * Each call builds a new Retrofit instance; nothing is cached between calls.
     */
    fun getService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl(type))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
