/*
 * Gates startup work on the user's privacy consent, then fetches server preferences, runs
 * bootstrap and device login, and finally starts the ad SDK. adInit drives the chain on an IO
 * coroutine. Each outcome reaches the optional callback on the main thread as a success flag plus
 * an error text. initNet returns quietly on any failure, so adInit goes on to the ad SDK decision
 * either way. AdInit.lastAdComplianceSplash carries the bootstrap compliance flag from initNet to
 * that decision.
 */
package com.selvoto.base.ad

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.ext.isAttribution
import com.selvoto.base.ext.isUsbConnected
import com.selvoto.base.ext.isVpnActive
import com.selvoto.base.manager.UserProfileManager
import com.selvoto.base.net.ApiService
import com.selvoto.base.net.RetrofitManager
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper
import com.selvoto.base.util.UserMKHelper
import com.selvoto.base.util.UtilsApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.system.exitProcess

object AdInit {
    /**
     * 上次记录的开屏合规状态，未记录时为 null
     */
    var lastAdComplianceSplash: Boolean? = null
        /**
         * Only code in this module can assign the value; initNet sets it after a successful
         * bootstrap.
         */
        internal set

}

private const val TAG = "AdInit"

/** 获取隐私开关，失败时回调 null */
fun fetchPrivacy(onResult: (Boolean?) -> Unit) {
    // The scope is not tied to any lifecycle, so the request still completes and calls back after
    // the caller is gone.
    CoroutineScope(Dispatchers.IO).launch {
        val privacy: Boolean? = try {
            val response = apiService.getPreferences()
            if (response.code != 0) {
                AdLogger.e(TAG, "fetchPrivacy: getPreferences 返回异常 code=${response.code} msg=${response.msg}")
                null
            } else {
                // A successful response with null data yields false; null is kept for a bad code
                // or an exception.
                response.data?.privacy == true
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "fetchPrivacy: getPreferences 异常: ${e.message}")
            null
        }
        withContext(Dispatchers.Main) {
            onResult(privacy)
        }
    }
}

/**
 * Created on first use and shared by every function in this file.
 */
private val apiService: ApiService by lazy { RetrofitManager().apiService }


/**
 * 初始化默认广告
 */
fun adInit(context: Context, callback: ((success: Boolean, error: String?) -> Unit)? = null) {
    // Without stored consent, nothing goes on the network and the callback fires at once on the
    // caller's thread.
    if (!AppMkHelper.decodeBoolean(MkHelper.PRIVACY_AGREED, false)) {
        AdLogger.w(TAG, "隐私协议未同意，跳过广告和网络初始化")
        callback?.invoke(false, "privacy not agreed")
        return
    }
    CoroutineScope(Dispatchers.IO).launch {
        try {
            val preResp = apiService.getPreferences()
            // Code 999 finishes all open screens on the main thread and then ends the process, so
            // no callback is invoked.
            if (preResp.code == 999) {
                // 关闭所有页面并结束进程
                withContext(Dispatchers.Main) { UtilsApp.finishAll() }
                android.os.Process.killProcess(android.os.Process.myPid())
                exitProcess(0)
            }
            val preferences = preResp.data
            // A missing preferences body stops the chain before the bootstrap and login requests.
            if (preferences == null) {
                withContext(Dispatchers.Main) { callback?.invoke(false, "preferences empty") }
                return@launch
            }

            AppMkHelper.encode(MkHelper.IS_DEBUG, preferences.isDebug)

            // 网络初始化（含 getBootstrap）
            initNet()

            // 归因 / 不投放用户跳过广告 SDK 初始化
            // 例外：adComplianceSplash=true 时仍初始化广告 SDK
            val adComplianceSplash = AdInit.lastAdComplianceSplash ?: false
            // Attribution users skip the ad SDK unless compliance splash is on; for example,
            // isAttribution true with the flag false reports (false, "attribution skip ad init").
            if (isAttribution() && !adComplianceSplash) {
                AdLogger.i(TAG, "归因/不投放状态且无需合规开屏，跳过广告 SDK 初始化")
                withContext(Dispatchers.Main) { callback?.invoke(false, "attribution skip ad init") }
                return@launch
            }

            val adInitResult = initAdManagerHolder(context)
            withContext(Dispatchers.Main) {
                callback?.invoke(adInitResult.first, adInitResult.second)
            }
        } catch (e: Exception) {
            Log.e(TAG, "广告初始化异常: ${e.message}", e)
            withContext(Dispatchers.Main) { callback?.invoke(false, e.message) }
        }
    }
}


/**
 * This runs the bootstrap, then login, then the profile fetch, in that order. A bootstrap
 * exception reaches the caller, while login-stage exceptions are caught and only logged.
 */
suspend fun initNet() {
    // 隐私协议未同意则完全跳过，无任何网络请求
    if (!AppMkHelper.decodeBoolean(MkHelper.PRIVACY_AGREED, false)) {
        AdLogger.w(TAG, "隐私协议未同意，跳过网络初始化")
        return
    }

    // 1. 获取 bootstrap（失败直接返回，不继续后续流程）
    AdLogger.d(TAG, "开始调用 getBootstrap 接口...")

    val currentVpn = isVpnActive()
    val currentUsb = isUsbConnected()
    Log.d(TAG, "adInit: 调用 getBootstrap 前置判断 is_vpn=$currentVpn, is_usb=$currentUsb")

    // Both flags are sent as the strings "true" or "false".
    val bootstrapResp = apiService.getBootstrap(mapOf(
        "is_vpn" to currentVpn.toString(),
        "is_usb" to currentUsb.toString()
    ))
    // A non-zero code returns before any flag is saved or login is tried, so earlier stored values
    // remain.
    if (bootstrapResp.code != 0) {
        AdLogger.w(TAG, "getBootstrap 接口返回异常：code=${bootstrapResp.code}")
        return
    }
    AdLogger.i(TAG, "getBootstrap 接口调用成功 isAdOpen=${bootstrapResp.data?.isAdOpen} isAd=${bootstrapResp.data?.isAd}")

    // 保存防截屏标志
    AppMkHelper.encode(MkHelper.IS_PREVENT_SCREEN_CAPTURE, bootstrapResp.data?.isPreventScreenCapture)
    AdLogger.d(TAG, "保存 IS_PREVENT_SCREEN_CAPTURE=${AppMkHelper.decodeBoolean(MkHelper.IS_PREVENT_SCREEN_CAPTURE)}")

    // 保存归因标志
    AppMkHelper.encode(MkHelper.IS_GUIYIN, bootstrapResp.data?.isAdOpen)
    AdLogger.d(TAG, "保存 IS_GUIYIN=${AppMkHelper.decodeBoolean(MkHelper.IS_GUIYIN)}")

    // 保存广告开关
    AppMkHelper.encode(MkHelper.IS_AD_OPEN, bootstrapResp.data?.isAdOpen)
    AdLogger.d(TAG, "保存 IS_AD_OPEN=${AppMkHelper.decodeBoolean(MkHelper.IS_AD_OPEN)}")

    // 缓存并持久化合规开屏开关
    AdInit.lastAdComplianceSplash = bootstrapResp.data?.adComplianceSplash ?: false
    AppMkHelper.encode(MkHelper.IS_AD_COMPLIANCE_SPLASH, AdInit.lastAdComplianceSplash)
    AdLogger.d(TAG, "保存 IS_AD_COMPLIANCE_SPLASH=${AdInit.lastAdComplianceSplash}")

    // 2. 登录获取 token
    try {
        val androidId = if (AppMkHelper.decodeBoolean(MkHelper.PRIVACY_AGREED, false)) {
            AppMkHelper.decodeString(MkHelper.ANDROID_ID)
        } else {
            ""
        }
        val deviceResp = apiService.getDevice(
            TTAdManagerHolder.build("account" to androidId)
        )
        // A failed login returns before the token, sign key, ad preload and profile are touched.
        if (deviceResp.code != 0) {
            Log.w(TAG, "登录失败: ${deviceResp.msg}")
            return
        }
        // The token goes only to the user store, while the sign key is written to both the app and
        // the user stores.
        UserMKHelper.encode(MkHelper.APP_USER_TOKEN, deviceResp.data?.token)
        AppMkHelper.encode(MkHelper.APP_SIGN_KEY, deviceResp.data?.signKey)
        UserMKHelper.encode(MkHelper.APP_SIGN_KEY, deviceResp.data?.signKey)
        // 登录成功后预加载所有广告 ID
        preloadAllAdIdsAfterLogin()

        val userProfileResp = apiService.getUserProfile()
        // A profile response without data leaves the current profile unchanged.
        userProfileResp.data?.let { data ->
            UserProfileManager.setUserProfile(data)
        }
    } catch (e: Exception) {
        Log.e(TAG, "登录异常: ${e.message}")
    }
}


/**
 * 默认广告初始化
 */
suspend fun initAdManagerHolder(context: Context): Pair<Boolean, String?> {
    // The coroutine stays suspended until TTAdManagerHolder.init calls success or fail.
    return suspendCoroutine { continuation ->
        TTAdManagerHolder.init(context, object : TTAdSdk.Callback {
            override fun success() {
                continuation.resume(true to null)
            }

            override fun fail(code: Int, msg: String?) {
                // For example, fail(5, "timeout") resumes with (false, "5: timeout"), and a null
                // msg gives "5: null".
                continuation.resume(false to "$code: $msg")
            }
        })
    }
}
