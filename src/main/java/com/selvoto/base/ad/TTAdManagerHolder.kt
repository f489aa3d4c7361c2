/*
 * Starts the ad SDK through TTAdManager with a config built from Constants and the stored debug
 * flag. TTAdManager's four outcomes map onto one TTAdSdk.Callback: both failures become fail(-1,
 * error), and only a successful start becomes success.
 */
package com.selvoto.base.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.Constants
import com.selvoto.base.base.TTAdManager
import com.selvoto.base.bean.TTAdConfigBean
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper

/**
 * 广告 SDK 入口：经 TTAdManager 完成 init + start，结果只回调一次
 */
object TTAdManagerHolder {

    fun init(context: Context, callback: TTAdSdk.Callback) {
        val config = TTAdConfigBean(
            appId = Constants.gmappid,
            appName = Constants.appName,
            debug = AppMkHelper.decodeBoolean(MkHelper.IS_DEBUG)
        )
        // A first init starts the SDK itself; a repeated one reports only onInitSuccess.
        val repeated = TTAdManager.isInitialized()
        TTAdManager.init(context, config, object : TTAdManager.InitCallback {
            // Init failure carries no code of its own, so -1 is passed.
            override fun onInitFailed(error: String) = callback.fail(-1, error)

            override fun onInitSuccess() {
                // this is the same callback object, so the start's outcome comes back through
                // onStartFailed or onStartSuccess below.
                if (repeated) TTAdManager.start(this)
            }

            override fun onStartFailed(error: String) = callback.fail(-1, error)

            override fun onStartSuccess() = callback.success()
        })
    }

    fun get(): com.bytedance.sdk.openadsdk.TTAdManager = TTAdManager.getAdManager()

    /** 请求参数 */
    fun build(vararg params: Pair<String, String>): Map<String, String> = params.toMap()
}
