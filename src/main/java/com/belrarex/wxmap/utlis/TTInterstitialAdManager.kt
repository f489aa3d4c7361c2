/*
 * Manages one full-screen interstitial ad through the mediation SDK as a process-wide singleton,
 * covering load, cache, show and teardown. loadInterstitialFullAd takes one of three paths: it
 * reuses a ready ad, queues the caller behind a load already in flight, or starts a new request
 * that a 15-second main-thread timeout can cancel. The SDK listener sends each result to the
 * primary callback first, then to every queued caller. The ad, the primary callback, the loading
 * and showing flags and loadSerial are shared by these methods and the SDK callbacks; only the
 * pending queue is guarded by a lock. A show must follow a successful load, and closing runs
 * destroy, so each loaded ad is shown at most once.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.ScreenRecordProtector
import com.selvoto.base.util.ScreenUtils

/**
 * 穿山甲插屏广告管理工具类
 */
class TTInterstitialAdManager private constructor() {

    /**
     * The timeout runnable is posted and removed through this one handler, because removeCallbacks
     * only matches runnables posted to the same handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    
    // 截屏录屏防护工具
    private val screenRecordProtector = ScreenRecordProtector.getInstance()
    
    // 当前使用的 Activity（用于防护）
    private var currentActivity: Activity? = null

    /**
     * Set by onFullScreenVideoAdLoad or a cached dispatch, and cleared by destroy or the timeout;
     * showInterstitialFullAd and the eCPM helpers read it.
     */
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null
    /**
     * The caller that started the current load or took the cached ad; it hears every event before
     * queued callers and is replaced by each later call that reaches the cache or starts a load.
     */
    private var callback: InterstitialFullAdCallback? = null

    private var currentMediaId: String? = null  // 当前加载的广告位 ID
    /**
     * True from the start of a load until onError, onFullScreenVideoAdLoad, the timeout or
     * destroy; while it is true, further load calls are queued instead of sending another request.
     */
    private var isLoading = false
    /**
     * Callers that arrived during an in-flight load; it is emptied by the cached or failure
     * dispatch, or by destroy.
     */
    private val pendingCallbacks = mutableListOf<InterstitialFullAdCallback>()
    private var loadTimeoutRunnable: Runnable? = null
    /**
     * Set by showInterstitialFullAd and cleared only by destroy, which closeAd runs when the SDK
     * reports the close; while it is true, both loads and shows are refused.
     */
    private var isShowing = false  // 是否正在展示广告
    // Numbers each load; a listener whose load has timed out or been replaced ignores its results.
    private var loadSerial = 0

    /**
     * Every method has an empty default body, so implementers override only what they need; a
     * fresh load delivers onAdLoaded then onAdCached, while a cache hit delivers only onAdCached.
     */
    interface InterstitialFullAdCallback {
        /**
         * 广告加载成功回调
         */
        fun onAdLoaded(ad: TTFullScreenVideoAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告缓存成功回调（视频已缓存，可以直接展示）
         */
        fun onAdCached() {}

        /**
         * 广告展示成功回调
         */
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告展示失败回调
         */
        fun onAdShowFail(message: String) {}

        /**
         * 广告加载失败回调
         */
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 广告点击回调
         */
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告关闭回调
         */
        fun onAdClose() {}

        /**
         * 广告跳过回调
         */
        fun onAdSkip() {}

        /**
         * 视频播放完成回调
         */
        fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {}
    }

    companion object {
        private const val TAG = "插屏广告"
        private const val KEEP_GROMORE_REUSE_CACHE = true
        private const val LOAD_TIMEOUT_MS = 15_000L
        @Volatile
        private var instance: TTInterstitialAdManager? = null

        fun getInstance(): TTInterstitialAdManager {
            // The first read skips the lock once the instance exists; the second read inside the
            // lock stops two threads from each creating one.
            return instance ?: synchronized(this) {
                instance ?: TTInterstitialAdManager().also { instance = it }
            }
        }

        /**
         * 静态方法：获取广告的 eCPM 信息
         *
         * @param ad 插屏广告对象
         * @return MediationAdEcpmInfo 对象，如果获取失败则返回 null
         */
        @JvmStatic
        fun showEcpmInfos(ad: TTFullScreenVideoAd?): MediationAdEcpmInfo? {
            // Unlike getAdEcpmInfo, this accepts null and catches nothing; the interaction
            // listener calls it only to log values.
            if (ad == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val mediationManager = ad.mediationManager
            return if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm

                // 获取 eCPM 相关信息
                val ecpm = ecpmInfo.ecpm  // eCPM 价格
                val sdkName = ecpmInfo.sdkName  // 广告平台名称
                val slotId = ecpmInfo.slotId  // 广告位 ID

                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")

                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        }
    }

    /** 已缓存且未在展示时可用 */
    fun isAdAvailable(): Boolean = fullScreenVideoAd != null && !isShowing

    fun isAdLoading(): Boolean = isLoading

    fun isAdShowing(): Boolean = isShowing

    /**
     *
     * 1. 广告展示可以直接调用showInterstitialFullAd去展示
     * 2. 广告展示要使用Activity 上下文
     *
     * @param activity Activity 上下文
     * @param mediaId 广告位 ID
     * @param rulesIds 广告屏蔽规则 ID，默认空列表
     * @param callback 加载回调
     * @param forceReload 是否强制重新加载（即使已有缓存）
     */
    fun loadInterstitialFullAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        callback: InterstitialFullAdCallback,
        forceReload: Boolean = false,
    ) {
        // A one-element array, so the listener methods and the cache path of this call share one
        // mutable flag; dispatchCached then runs at most once per call even if both cached
        // overloads fire.
        val finished = BooleanArray(1)
        // Refused with code -1; the caller is not queued for a later retry.
        if (isShowing) {
            AdLogger.w(TAG, "广告正在展示中，无法加载新广告")
            callback.onAdLoadFail(-1, "广告正在展示中")
            return
        }

        // 检查缓存：如果已有缓存且不是强制重新加载，直接使用
        if (!forceReload && isAdAvailable()) {
            this.callback = callback

            AdLogger.d(TAG, "广告已加载，直接使用缓存广告")
            dispatchCached(finished, fullScreenVideoAd)
            return
        }

        // A queued caller receives the outcome of the load already in flight; its own activity,
        // mediaId and rulesIds are ignored.
        if (isLoading) {
            // 广告正在加载中
            synchronized(pendingCallbacks) {
                pendingCallbacks.add(callback)
            }
            AdLogger.w(TAG, "广告正在加载中，加入等待队列")
            return
        }

        // This check comes after the cache and queue checks, so a call with an empty id can still
        // be served from cache or queued.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // These fields are set before the request is posted, so a second call arriving in the
        // meantime sees isLoading and is queued.
        this.callback = callback
        currentMediaId = mediaId
        isLoading = true
        // Each listener method compares this snapshot with loadSerial and drops its result once a
        // timeout or a newer load has moved the counter on.
        val serial = ++loadSerial
        // The timeout starts before the request is posted, so the 15-second window also covers the
        // posting delay.
        scheduleLoadTimeout(mediaId)

        // 初始化屏幕工具类
        ScreenUtils.init(activity)

        // 创建 AdSlot
        Handler(Looper.getMainLooper()).post {
            // 获取屏幕尺寸
            val screenWidth = ScreenUtils.getScreenWidth(activity)  // 屏幕宽度（像素）
            val screenHeight = ScreenUtils.getScreenHeight(activity)  // 屏幕高度（像素）

            // 计算期望宽高（像素），使用屏幕尺寸的 80% 作为最大值
            val expectedWidthPx = ScreenUtils.dp2px(activity, 1080f)  // 宽度最大值
            val expectedHeightPx = ScreenUtils.dp2px(activity, 1920f)  // 高度最大值
            // Each cap is 80% of the screen; for example, a 1080-pixel-wide screen gives 864.
            val maxWidthPx = (screenWidth * 0.8f).toInt()
            val maxHeightPx = (screenHeight * 0.8f).toInt()
            // Takes the smaller of the converted value and the cap; a converted 3240 against the
            // 864 cap yields 864.
            val finalExpectedWidth = expectedWidthPx.coerceAtMost(maxWidthPx)
            val finalExpectedHeight = expectedHeightPx.coerceAtMost(maxHeightPx)

            AdLogger.d(TAG, """
                加载插屏广告:
                - 屏幕尺寸: ${screenWidth}x${screenHeight}
                - 广告尺寸: ${finalExpectedWidth}x${finalExpectedHeight}
                - 强制重新加载: $forceReload
            """.trimIndent())

            // The image and express sizes both use the full screen size in pixels; orientation 1
            // asks for portrait.
            val adSlot = AdSlot.Builder()
                .setCodeId(mediaId)
                .setImageAcceptedSize(screenWidth, screenHeight)  // 图片尺寸（屏幕尺寸）
                .setExpressViewAcceptedSize(
                    screenWidth.toFloat(),
                    screenHeight.toFloat()
                )
                .setOrientation(1)  // 竖屏
                .setMediationAdSlot(
                    MediationAdSlot.Builder()
                        .setMuted(false)
                        .setUseSurfaceView(true)
                        .setExtraObject("show_adn_load_error_detail", true)
                        .addShieldRulesIds(rulesIds)
                        .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_SPLASH_CODE_ID", "YOUR_APP_ID", "") {})
                        .build()
                )
                .build()

            // 加载广告
            TTAdManagerHolder.get().createAdNative(activity)?.loadFullScreenVideoAd(
                adSlot,
                object : TTAdNative.FullScreenVideoAdListener {
                    // The primary callback is notified first, then every queued one. Queued callers
                    // stay queued through onAdLoaded and leave the queue with the cached or failure
                    // dispatch, so each gets every event once.
                    override fun onError(code: Int, message: String?) {
                        // Once the timeout has advanced loadSerial, a late error from this request
                        // is ignored, so callers never get a second failure.
                        if (serial != loadSerial) return
                        clearLoadTimeout()
                        isLoading = false
                        AdLogger.e(TAG, "融合插屏广告加载失败: code=$code, message=$message")
                        // When the SDK gives no message, "加载失败" is sent instead; the primary
                        // callback hears the failure before the queue is drained.
                        this@TTInterstitialAdManager.callback?.onAdLoadFail(code, message ?: "加载失败")
                        dispatchPendingLoadFail(code, message ?: "加载失败")
                    }

                    override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                        if (serial != loadSerial) return
                        clearLoadTimeout()
                        // isLoading is cleared before dispatch, so a load call made from inside
                        // these callbacks is not put in the queue.
                        isLoading = false

                        // A null ad counts as a failure with code -1, and the queue is drained
                        // just as it is on onError.
                        if (ad == null) {
                            AdLogger.e(TAG, "融合插屏广告加载失败: ad is null")
                            this@TTInterstitialAdManager.callback?.onAdLoadFail(-1, "广告对象为空")
                            dispatchPendingLoadFail(-1, "广告对象为空")
                            return
                        }

                        AdLogger.d(TAG, "融合插屏广告加载成功")
                        // The ad is stored before any callback runs, so isAdAvailable already
                        // returns true inside onAdLoaded.
                        fullScreenVideoAd = ad

                        // 获取广告信息（包括 eCPM）
                        val ecpmInfo = getAdEcpmInfo(ad)
                        this@TTInterstitialAdManager.callback?.onAdLoaded(ad, ecpmInfo)
                        dispatchPendingLoaded(ad, ecpmInfo)
                    }

                    // Both cached overloads go through dispatchCached with the shared flag;
                    // whichever arrives first dispatches, and the other is ignored.
                    override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                        if (serial != loadSerial) return
                        AdLogger.d(TAG, "融合插屏广告缓存成功（带参数）")
                        dispatchCached(finished, ad)
                    }

                    override fun onFullScreenVideoCached() {
                        if (serial != loadSerial) return
                        AdLogger.d(TAG, "融合插屏广告缓存成功（无参数）")
                        // This overload has no ad argument, so it falls back to the ad that
                        // onFullScreenVideoAdLoad stored.
                        dispatchCached(finished, fullScreenVideoAd)
                    }

                }
            )
        }
    }
    
    /**
     * 获取所有等待回调并清空列表
     */
    private fun pendingCallbacksSnapshot(): List<InterstitialFullAdCallback> = synchronized(pendingCallbacks) {
        // The list is copied and cleared under the lock and dispatched outside it, so a callback
        // that queues a new load does not change the list being iterated.
        val snapshot = pendingCallbacks.toList()
        pendingCallbacks.clear()
        snapshot
    }

    /**
     * 展示插屏广告
     *
     * @param activity Activity 上下文
     * @return true 表示开始展示，false 表示广告未加载
     */
    fun showInterstitialFullAd(activity: Activity): Boolean {
        // A second show fails through the primary callback's onAdShowFail, and the ad stays
        // stored.
        if (isShowing) {
            AdLogger.w(TAG, "广告正在展示中，无法重复展示")
            callback?.onAdShowFail("广告正在展示中")
            return false
        }

        val ad = fullScreenVideoAd
        // With no ad stored (before any load, after a timeout, or after destroy), the show fails
        // and returns false.
        if (ad == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            callback?.onAdShowFail("广告未加载")
            return false
        }

        // 标记为正在展示
        isShowing = true
        currentActivity = activity
        AdLogger.d(TAG, "开始展示广告，isShowing = true")
        
        // 启动广告展示期间的防护
        screenRecordProtector.startProtection(activity, "InterstitialAd")

        // 设置广告交互监听
        ad.setFullScreenVideoAdInteractionListener(createInteractionListener())

        // 展示广告
        ad.showFullScreenVideoAd(activity)
        // true only means the show call was made; onAdShow arrives later through the listener.
        return true
    }

    /**
     * 关闭广告并清理资源
     * 注意：销毁后需要重新调用 loadInterstitialFullAd 才能再次展示广告
     */
    fun closeAd() {
        AdLogger.d(TAG, "关闭广告，isShowing = false")
        // The callback is saved first because destroy nulls it; onAdClose runs after all state is
        // reset, so the caller may start the next load from inside it.
        val savedCallback = callback
        destroy()  // 关闭时销毁资源，广告只能展示一次
        savedCallback?.onAdClose()
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        return object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合插屏广告展示")
                
                // 广告展示后延迟 100ms 立即启动防护
                currentActivity?.let { activity ->
                    Handler(Looper.getMainLooper()).postDelayed({
                        screenRecordProtector.protectNow(activity, "InterstitialAd")
                    }, 100)
                }
                
                val ecpmInfo = getCurrentAdEcpmInfo()
                // Used here only for logging; the value passed to the callback comes from
                // getCurrentAdEcpmInfo.
                showEcpmInfos(fullScreenVideoAd)
                callback?.onAdShow(ecpmInfo)
            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合插屏广告点击")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(fullScreenVideoAd)
                callback?.onAdClick(ecpmInfo)
            }

            /**
             * closeAd resets all state, so after a close the ad is gone and the next show needs a
             * new load.
             */
            override fun onAdClose() {
                AdLogger.d(TAG, "融合插屏广告关闭")
                    // 重置 isShowing 状态，调用 closeAd 去清除缓存数据
                    closeAd()
            }

            override fun onVideoComplete() {
                AdLogger.d(TAG, "融合插屏广告播放完成")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(fullScreenVideoAd)
                callback?.onVideoComplete(ecpmInfo)
            }

            override fun onSkippedVideo() {
                AdLogger.d(TAG, "融合插屏广告跳过")
                // A skip passes no eCPM info and resets nothing; only onAdClose clears state.
                callback?.onAdSkip()
            }
        }
    }

    /**
     * 销毁广告，清理资源
     * 注意：销毁后需要重新调用 loadInterstitialFullAd 才能再次展示广告
     */
    fun destroy() {
        // 停止防护
        currentActivity?.let {
            // Stops protection on the activity recorded at show time; if no show has happened,
            // currentActivity is null and this step is skipped.
            screenRecordProtector.stopProtection(it, "InterstitialAd")
        }
        
        // Resets per-load and per-show state together; queued callers are dropped without any
        // callback.
        clearLoadTimeout()
        fullScreenVideoAd = null
        callback = null
        synchronized(pendingCallbacks) {
            pendingCallbacks.clear()
        }
        currentMediaId = null
        isLoading = false
        isShowing = false  // 重置展示状态
        currentActivity = null
        AdLogger.d(TAG, "广告已销毁")
    }

    /**
     * 获取当前广告的 eCPM 信息
     *
     * @return MediationAdEcpmInfo 对象，如果获取失败则返回 null
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Returns null when no ad is stored; otherwise it reads the eCPM from the stored ad.
        return fullScreenVideoAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 获取广告的 eCPM 信息（内部使用）
     *
     * @param ad 插屏广告对象
     * @return MediationAdEcpmInfo 对象，如果获取失败则返回 null
     */
    private fun getAdEcpmInfo(ad: TTFullScreenVideoAd): MediationAdEcpmInfo? {
        // Exceptions from the mediation manager become null, so the load callback that calls this
        // is not cut short.
        return try {
            val mediationManager = ad.mediationManager
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm

                // 获取 eCPM 相关信息
                val ecpm = ecpmInfo.ecpm  // eCPM 价格
                val sdkName = ecpmInfo.sdkName  // 广告平台名称
                val slotId = ecpmInfo.slotId  // 广告位 ID

                AdLogger.d(TAG, "获取广告信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                null
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            null
        }
    }

    /**
     * 安排加载超时检查，超时后回调加载失败
     *
     * @param mediaId 广告位 ID
     */
    private fun scheduleLoadTimeout(mediaId: String) {
        // Clearing first keeps at most one timeout runnable pending.
        clearLoadTimeout()
        val timeoutRunnable = Runnable {
            // If the load has already ended, the runnable does nothing.
            if (!isLoading) {
                return@Runnable
            }
            AdLogger.e(TAG, "融合插屏广告加载超时: mediaId=$mediaId")
            isLoading = false
            // Advancing the counter makes the timed-out listener ignore later results; for
            // example, a load holding serial 3 sees loadSerial 4 and returns early.
            loadSerial++
            fullScreenVideoAd = null
            // The primary callback gets the timeout failure first, then every queued caller.
            callback?.onAdLoadFail(-2, "广告加载超时")
            // Code -2 marks a timeout, separate from the -1 used for local refusals and from SDK
            // error codes.
            dispatchPendingLoadFail(-2, "广告加载超时")
        }
        loadTimeoutRunnable = timeoutRunnable
        mainHandler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS)
    }

    private fun clearLoadTimeout() {
        loadTimeoutRunnable?.let { runnable ->
            mainHandler.removeCallbacks(runnable)
            // Nulling the reference makes a second call do nothing.
            loadTimeoutRunnable = null
        }
    }

    /**
     * Iterates a copy taken under the lock, so callbacks run without holding it.
     */
    private fun dispatchPendingLoaded(ad: TTFullScreenVideoAd, ecpmInfo: MediationAdEcpmInfo?) {
        // The queue is kept here, so the cached dispatch that follows still reaches these callers.
        synchronized(pendingCallbacks) { pendingCallbacks.toList() }.forEach { it.onAdLoaded(ad, ecpmInfo) }
    }

    /** 分发缓存成功回调，每次加载只分发一次 */
    private fun dispatchCached(finished: BooleanArray, ad: TTFullScreenVideoAd?) {
        // The flag belongs to one load call; a repeat cache notification for that call is logged
        // and dropped.
        if (finished[0]) {
            AdLogger.d(TAG, "缓存回调已分发，忽略重复通知")
            return
        }
        finished[0] = true

        // A null ad keeps whichever ad is already stored.
        if (ad != null) {
            fullScreenVideoAd = ad
        }

        AdLogger.d(TAG, "融合插屏广告缓存成功")

        // The primary callback hears first, then the queue is drained.
        callback?.onAdCached()

        dispatchPendingCached()
    }

    private fun dispatchPendingCached() {
        // After this, the queued callers are gone, and the next load starts with an empty queue.
        pendingCallbacksSnapshot().forEach { it.onAdCached() }
    }

    private fun dispatchPendingLoadFail(code: Int, message: String) {
        // A failure drains the queue too, so each queued caller gets exactly one final event.
        pendingCallbacksSnapshot().forEach { it.onAdLoadFail(code, message) }
    }
}
