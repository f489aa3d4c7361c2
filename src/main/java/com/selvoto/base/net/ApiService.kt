/*
 * Declares the Retrofit suspend endpoints, and each one returns its payload wrapped in
 * GSBaseResponse. The GET calls take query maps or no arguments, and every POST call takes a body
 * that the caller has already built.
 */
package com.selvoto.base.net

import com.selvoto.base.bean.Bootstrap
import com.selvoto.base.bean.Device
import com.selvoto.base.bean.FeedbackUploadResult
import com.selvoto.base.bean.GMload
import com.selvoto.base.bean.GSBaseResponse
import com.selvoto.base.bean.Preferences
import com.selvoto.base.bean.UserProfile
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiService {
    /**
     * JvmSuppressWildcards keeps the parameter type as Map<String, String> rather than a wildcard
     * type, which Retrofit needs in order to read it.
     */
    @GET("api/auth/device")
    suspend fun getDevice(@QueryMap body: @JvmSuppressWildcards Map<String, String>): GSBaseResponse<Device>

    @GET("api/user/profile")
    suspend fun getUserProfile(): GSBaseResponse<UserProfile>

    @GET("api/app/bootstrap")
    suspend fun getBootstrap(@QueryMap body: @JvmSuppressWildcards Map<String, String>): GSBaseResponse<Bootstrap>

    @GET("api/app/preferences")
    suspend fun getPreferences(): GSBaseResponse<Preferences>
    /**
     * The ad-action endpoints (load, completed, clicked, err, showed) all take a caller-built
     * RequestBody. Only load has a typed payload; the rest use Any.
     */
    @POST("api/ads/action/load")
    suspend fun getGMload(@Body body: RequestBody): GSBaseResponse<GMload>

    /**
     * Takes a multipart body; FeedbackNetHelper.uploadImage builds it with a single "file" part.
     */
    @POST("api/upload")
    suspend fun uploadFeedbackImage(@Body body: MultipartBody): GSBaseResponse<FeedbackUploadResult>

    @POST("api/feedback/save")
    suspend fun saveFeedback(@Body body: RequestBody): GSBaseResponse<String>
    @POST("api/ads/action/completed")
    suspend fun getGMcompleted(@Body body: RequestBody): GSBaseResponse<Any>
    @POST("api/ads/action/clicked")
    suspend fun getGMclicked(@Body body: RequestBody): GSBaseResponse<Any>

    @POST("api/ads/action/err")
    suspend fun getGMerr(@Body body: RequestBody): GSBaseResponse<Any>
    @POST("api/ads/action/showed")
    suspend fun getGMshowed(@Body body: RequestBody): GSBaseResponse<Any>
}
