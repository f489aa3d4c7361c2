/*
 * Uploads a feedback image and submits feedback on the activity's lifecycleScope, then reports the
 * outcome through a ResultCallback. Each call builds its body and calls the lazily created,
 * file-level feedbackApiService. It calls onSuccess when response.isSuccess() holds, otherwise
 * onFail with the server code and msg. Cancellation is rethrown, and any other exception maps to
 * code -1. Once the activity is destroyed the coroutine is cancelled, so the callback may never
 * fire.
 */
package com.selvoto.base.net

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.selvoto.base.bean.FeedbackUploadResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 描述：反馈相关网络请求封装，提供图片上传与反馈提交接口。
 */
object FeedbackNetHelper {

    /**
     * 上传单张反馈图片
     * @param activity 当前页面，用于 lifecycleScope
     * @param imageFile 待上传的图片文件
     * @param callback 回调，返回 FeedbackUploadResult
     */
    @JvmStatic
    fun uploadImage(
        activity: FragmentActivity,
        imageFile: File,
        callback: ResultCallback<FeedbackUploadResult>
    ) {
        // Both the request and the callback run in the lifecycleScope context, so the callback is
        // tied to this activity's lifecycle.
        activity.lifecycleScope.launch {
            try {
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "file",
                        imageFile.name,
                        imageFile.asRequestBody("image/*".toMediaTypeOrNull())
                    )
                    .build()
                val response = feedbackApiService.uploadFeedbackImage(requestBody)
                if (response.isSuccess()) {
                    // data can be null even when the call succeeds, which is why onSuccess takes a
                    // nullable value.
                    callback.onSuccess(response.data)
                } else {
                    callback.onFail(response.code, response.msg ?: "图片上传失败")
                }
            } catch (e: CancellationException) {
                // Rethrowing lets lifecycle cancellation end the coroutine instead of being
                // reported through onFail.
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "uploadImage error: ${e.message}")
                // -1 marks a local or network exception, as distinct from a code the server
                // returned.
                callback.onFail(-1, e.message ?: "图片上传失败")
            }
        }
    }

    /**
     * 提交反馈内容
     * @param activity 当前页面
     * @param title 反馈标题
     * @param content 反馈内容
     * @param contactInfo 联系方式
     * @param attachmentUrls 附件图片地址列表
     * @param callback 回调，返回后端提示的文案
     */
    @JvmStatic
    fun saveFeedback(
        activity: FragmentActivity,
        title: String,
        content: String,
        contactInfo: String,
        attachmentUrls: List<String>,
        callback: ResultCallback<String>
    ) {
        activity.lifecycleScope.launch {
            try {
                // Keys are in snake_case, and Gson writes attachmentUrls as a JSON array.
                val requestBody = hashMapOf<String, Any>(
                    "title" to title,
                    "content" to content,
                    "contact_info" to contactInfo,
                    "attachment_urls" to attachmentUrls
                ).toFeedbackRequestBody()
                val response = feedbackApiService.saveFeedback(requestBody)
                if (response.isSuccess()) {
                    callback.onSuccess(response.data)
                } else {
                    callback.onFail(response.code, response.msg ?: "提交失败")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "saveFeedback error: ${e.message}")
                callback.onFail(-1, e.message ?: "提交失败")
            }
        }
    }

    /**
     * Receives the outcome of either helper: nullable data on success, or a code and a message on
     * failure.
     */
    interface ResultCallback<T> {
        fun onSuccess(data: T?)
        fun onFail(code: Int, message: String)
    }
}

private const val TAG = "FeedbackNetHelper"

/**
 * Built on first use and shared by both helpers.
 */
private val feedbackApiService by lazy {
    RetrofitManager().apiService
}

private fun HashMap<String, Any>.toFeedbackRequestBody(): RequestBody {
    // A new Gson is made on each call, and the map is sent as a UTF-8 JSON body.
    val json = Gson().toJson(this)
    return json.toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull())
}
