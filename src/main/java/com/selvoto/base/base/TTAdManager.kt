/*
 * Holds process-wide setup state for the ad SDK. init stores the config, builds the SDK config,
 * calls TTAdSdk.init and then chains straight into start, which calls TTAdSdk.start and marks the
 * SDK started only in its success callback. Both phases report through the same InitCallback, so a
 * caller can get onInitSuccess followed by onStartFailed. Start results are posted to the main
 * thread, while init results arrive on the calling thread. The flags are plain vars with no
 * locking.
 */
package com.selvoto.base.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.selvoto.base.bean.TTAdConfigBean
import com.selvoto.base.util.AdLogger

/**
 * 穿山甲SDK管理器
 *
 * 功能：
 * - 单例模式管理SDK初始化和启动
 * - 确保init()和start()正确调用顺序
 * - 提供SDK状态查询
 */
object TTAdManager {

    /**
     * Set only after TTAdSdk.init returns without throwing; start refuses to run while this is
     * false.
     */
    private var mInitialized = false
    /**
     * Set inside the SDK success callback, so isSdkReady stays false until the SDK reports back.
     */
    private var mStarted = false
    private var mConfig: TTAdConfigBean? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    interface InitCallback {
        fun onInitFailed(error: String)
        fun onInitSuccess()
        fun onStartFailed(error: String)
        fun onStartSuccess()
    }

    /**
     * 初始化SDK，完成后立即启动
     *
     * @param context 上下文（内部使用applicationContext）
     * @param configBean 配置对象
     * @param callback 初始化回调
     */
    fun init(context: Context, configBean: TTAdConfigBean, callback: InitCallback? = null) {
        // A repeat call reports success but does not call start, so a start that failed earlier
        // must be retried through start directly.
        if (mInitialized) {
            AdLogger.w(TAG, "SDK已初始化，跳过重复初始化")
            callback?.onInitSuccess()
            return
        }

        try {
            // Stored before the SDK call, so if init throws, getConfig still returns this bean
            // while isInitialized is false.
            mConfig = configBean

            AdLogger.i(TAG, "开始初始化穿山甲SDK...")
            AdLogger.i(TAG, "AppID: ${configBean.appId}")
            AdLogger.i(TAG, "Debug模式: ${configBean.debug}")

            val ttAdConfig = buildTTAdConfig(configBean)

            TTAdSdk.init(context.applicationContext, ttAdConfig)
            mInitialized = true
            // Fires before start runs; a start failure comes through onStartFailed, never
            // onInitFailed.
            callback?.onInitSuccess()

            AdLogger.i(TAG, "SDK初始化完成，开始启动...")

            // 立即启动SDK
            start(callback)

        } catch (e: Exception) {
            AdLogger.e(TAG, "SDK初始化失败: ${e.message}", e)
            // Falls back to a fixed text when the exception has no message.
            callback?.onInitFailed(e.message ?: "初始化失败")
        }
    }

    /**
     * 构建TTAdConfig
     */
    private fun buildTTAdConfig(config: TTAdConfigBean): TTAdConfig {
        // Mediation is always on, and the theme status is fixed rather than taken from the bean.
        return TTAdConfig.Builder()
            .appId(config.appId)
            .appName(getAppName(config))
            .debug(config.debug)
            .useMediation(true)
            .supportMultiProcess(config.supportMultiProcess)
            .themeStatus(0)
            .build()
    }

    /**
     * 获取应用名称
     */
    private fun getAppName(config: TTAdConfigBean): String {
        // An empty name falls back to a fixed default.
        return if (config.appName.isNotEmpty()) {
            config.appName
        } else {
            "CommonApp"
        }
    }

    /**
     * 启动SDK
     *
     * @param callback 启动回调
     */
    fun start(callback: InitCallback? = null) {
        if (!mInitialized) {
            AdLogger.e(TAG, "SDK未初始化，请先调用init()")
            callback?.onStartFailed("SDK未初始化")
            return
        }

        // A duplicate start reports success at once on the calling thread, unlike the first call,
        // which posts.
        if (mStarted) {
            AdLogger.w(TAG, "SDK已启动，跳过重复启动")
            callback?.onStartSuccess()
            return
        }

        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() {
                mStarted = true
                AdLogger.i(TAG, "SDK启动成功")
                mainHandler.post {
                    callback?.onStartSuccess()
                }
            }

            // mStarted stays false, so start can be called again.
            override fun fail(code: Int, msg: String) {
                AdLogger.e(TAG, "SDK启动失败: code=$code, msg=$msg")
                mainHandler.post {
                    callback?.onStartFailed("启动失败: $msg")
                }
            }
        })
    }

    /**
     * 获取广告管理器
     *
     * @return TTAdManager实例
     */
    fun getAdManager(): com.bytedance.sdk.openadsdk.TTAdManager {
        return TTAdSdk.getAdManager()
    }

    /**
     * 获取TTAdSdk
     *
     * @return TTAdSdk实例
     */
    fun getTTAdSdk(): TTAdSdk {
        // Builds a new instance on each call rather than returning a stored one.
        return TTAdSdk()
    }

    /**
     * 检查SDK是否已初始化
     */
    fun isInitialized(): Boolean = mInitialized

    /**
     * 检查SDK是否已启动
     */
    fun isStarted(): Boolean = mStarted

    /**
     * 检查SDK是否可用（已初始化且已启动）
     */
    fun isSdkReady(): Boolean = mInitialized && mStarted

    /**
     * 重置状态
     */
    fun reset() {
        // Only local state is cleared, so a later init calls TTAdSdk.init again.
        mInitialized = false
        mStarted = false
        mConfig = null
        AdLogger.i(TAG, "SDK已重置")
    }

    /**
     * 获取配置
     */
    fun getConfig(): TTAdConfigBean? = mConfig

    /**
     * 在主线程执行任务
     */
    fun runOnMainThread(task: () -> Unit) {
        // Runs inline when already on the main thread, otherwise queues the task on the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task()
        } else {
            mainHandler.post { task() }
        }
    }

    private const val TAG = "TTAdManager"
}
