/*
 * Builds the Retrofit ApiService once, on first access of apiService, with Gson conversion. When
 * the app.baseUrl system property is set it replaces Constants.baseUrl, and Retrofit requires
 * either one to end with a slash.
 */
package com.selvoto.base.net

import com.selvoto.base.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 网络请求入口：Retrofit + Gson，地址为 Constants.baseUrl；
 * 系统属性 app.baseUrl 可指向另一台后端（例如本机的替身服务）。
 */
class RetrofitManager {
    val apiService: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: Constants.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    companion object {
        const val BASE_URL_PROPERTY = "app.baseUrl"
    }
}
