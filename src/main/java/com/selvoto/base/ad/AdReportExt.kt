/*
 * Sends ad load, show, click, completion and error events to the server as JSON bodies. Each
 * extension runs on the activity's lifecycleScope. Each builds a map from basePostBody, fills it
 * with the event fields and a timestamp in seconds, and posts it through a lazily created
 * ApiService. Failures are only logged and never reach the caller.
 */
package com.selvoto.base.ad

import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.Constants
import com.selvoto.base.net.ApiService
import com.selvoto.base.net.RetrofitManager
import kotlinx.coroutines.launch

private const val TAG = "AdReportExt"

/** 广告上报 API */
private val reportApiService: ApiService by lazy {
    RetrofitManager().apiService
}

// ==================== 广告加载上报 ====================

/**
 * 上报广告加载
 * @param adType 广告类型
 */
fun FragmentActivity.reportLoad(adType: String) {
    // The launch is tied to the activity, so a report still in flight is cancelled when the
    // activity is destroyed.
    lifecycleScope.launch {
        try {
            val body = basePostBody().apply {
                this["class"] = adType
                this["channel"] = Constants.Channel
                this["type"] = Constants.Type
                this["rid"] = "2"
                // The timestamp is whole seconds; for example, 1234567 ms becomes "1234".
                this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            }.toAdRequestBody()
            // The response is not checked; only exceptions are logged.
            reportApiService.getGMload(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报加载异常: ${e.message}")
        }
    }
}

// ==================== 广告展示上报 ====================

/**
 * 上报广告展示
 * @param tid 唯一 id
 */
fun FragmentActivity.reportShowed(
    tid: String,
    ecpmInfo: MediationAdEcpmInfo?,
    adType: String
) {
    // The trace line is logged before the request starts, so it shows even if the upload is
    // cancelled or fails.
    Log.e(
        "TID_TRACE",
        "where=report_showed, adType=$adType, tid=$tid, ecpm=${ecpmInfo?.ecpm}, platform=${ecpmInfo?.sdkName}"
    )
    lifecycleScope.launch {
        try {
            val body = basePostBody().apply {
                this["class"] = adType
                this["tid"] = tid
                this["channel"] = Constants.Channel
                // Missing ECPM info sends ecpm "0" and an empty platformname; only the show report
                // carries platformname.
                this["ecpm"] = ecpmInfo?.ecpm ?: "0"
                this["platformname"] = ecpmInfo?.sdkName ?: ""
                this["type"] = Constants.Type
                this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            }.toAdRequestBody()
            val response = reportApiService.getGMshowed(body)
            // A non-zero code is only logged, and the event is not retried.
            if (response.code == 0) {
                Log.d(TAG, "广告展示上传成功")
            } else {
                Log.w(TAG, "广告展示接口返回失败: ${response.msg}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$adType] 广告展示请求异常: ${e.message}")
        }
    }
}

// ==================== 广告点击上报 ====================

/**
 * 上报广告点击
 */
fun FragmentActivity.reportClicked(
    tid: String,
    ecpmInfo: MediationAdEcpmInfo?,
    adType: String
) {
    Log.e(
        "TID_TRACE",
        "where=report_clicked, adType=$adType, tid=$tid, ecpm=${ecpmInfo?.ecpm}, platform=${ecpmInfo?.sdkName}"
    )
    lifecycleScope.launch {
        try {
            val body = basePostBody().apply {
                this["class"] = adType
                this["tid"] = tid
                this["channel"] = Constants.Channel
                // The click body carries ecpm but no platformname, unlike the show report.
                this["ecpm"] = ecpmInfo?.ecpm ?: "0"
                this["type"] = Constants.Type
                this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            }.toAdRequestBody()
            reportApiService.getGMclicked(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报点击异常: ${e.message}")
        }
    }
}

// ==================== 广告完播上报 ====================

/**
 * 上报广告完播
 */
fun FragmentActivity.reportCompleted(
    tid: String,
    ecpmInfo: MediationAdEcpmInfo?,
    adType: String
) {
    Log.e(
        "TID_TRACE",
        "where=report_completed, adType=$adType, tid=$tid, ecpm=${ecpmInfo?.ecpm}, platform=${ecpmInfo?.sdkName}"
    )
    lifecycleScope.launch {
        try {
            val body = basePostBody().apply {
                this["class"] = adType
                this["tid"] = tid
                this["channel"] = Constants.Channel
                this["ecpm"] = ecpmInfo?.ecpm ?: "0"
                this["type"] = Constants.Type
                this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            }.toAdRequestBody()
            // The completion body has the same fields as the click report.
            reportApiService.getGMcompleted(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报完播异常: ${e.message}")
        }
    }
}

// ==================== 错误上报 ====================

/**
 * 上报广告错误
 */
fun FragmentActivity.reportError(
    message: String,
    code: Int,
    adType: String
) {
    lifecycleScope.launch {
        try {
            // The error body has no channel or tid; it carries the message and the code as a
            // string, for example code 3 becomes "3".
            val body = basePostBody().apply {
                this["error"] = message
                this["class"] = adType
                this["type"] = Constants.Type
                this["code"] = code.toString()
                this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
            }.toAdRequestBody()
            reportApiService.getGMerr(body)
        } catch (e: Exception) {
            Log.e(TAG, "上报错误异常: ${e.message}")
        }
    }
}
