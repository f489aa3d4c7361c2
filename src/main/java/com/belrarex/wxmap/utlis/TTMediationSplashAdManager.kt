/*
 * Loads a mediation splash ad into a caller's container and shows it, and can also preload one
 * into memory to show later. One shared instance keeps two sets of state. The current-show set
 * holds the callback, a weak container, the ad, isLoading and diagnostic fields. The prepared set
 * holds the cached ad with its id, rules, loader and in-flight flag. loadAndShowSplashAd first
 * tries a prepared ad with the same id and rules. Otherwise it requests a new ad on the main
 * looper and, on render success, attaches the splash view and an interaction listener. That
 * listener forwards show, click and close events, and on close it removes the view and calls
 * destroy, which clears only the current-show set.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.ScreenRecordProtector
import com.selvoto.base.util.ScreenUtils
import java.lang.ref.WeakReference

/**
 * 穿山甲融合开屏广告管理器。
 * 支持传入 activity、container、广告位和超时时间后直接完成开屏加载与展示。
 */
class TTMediationSplashAdManager private constructor() {

    /**
     * DEFAULT_TIMEOUT is in milliseconds and goes straight to loadSplashAd; the watchdog in
     * loadAndShowSplashAd fires 3000 ms after it.
     */
    companion object {
        private const val TAG = "开屏广告"
        private const val DEFAULT_TIMEOUT = 5000
        private const val KEEP_GROMORE_REUSE_CACHE = true

        @Volatile
        private var instance: TTMediationSplashAdManager? = null

        /**
         * 获取开屏广告管理器单例。
         */
        fun getInstance(): TTMediationSplashAdManager {
            // Double-checked locking: the unsynchronized read serves the common case, the second
            // read inside synchronized stops two racing first callers from each creating an
            // instance, and @Volatile makes the assignment visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: TTMediationSplashAdManager().also { instance = it }
            }
        }

        /**
         * 显示广告 Ecpm 信息（静态方法，供外部调用）。
         * @param csjSplashAd 开屏广告对象
         * @return Ecpm 信息，使用 ecpm 获取价格，使用 sdkName 获取 adn
         */
        @JvmStatic
        fun showEcpmInfos(csjSplashAd: CSJSplashAd?): MediationAdEcpmInfo? {
            // A null ad only logs a warning and yields null, so callers may pass the current ad
            // without checking it first.
            if (csjSplashAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val mediationManager = csjSplashAd.mediationManager
            // Both the manager and its showEcpm must be non-null; otherwise the result is null
            // rather than an exception.
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                val ecpm = ecpmInfo.ecpm
                val sdkName = ecpmInfo.sdkName
                val slotId = ecpmInfo.slotId
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                return ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }
        }
    }

    /**
     * The ad now being shown, set on load success, render success or a prepared-cache hit; the
     * interaction listener and closeAdView read it, and destroy clears it.
     */
    private var csjSplashAd: CSJSplashAd? = null

    // 加载中
    private var isLoading = false

    /**
     * Replaced by each accepted load or cache hit; the interaction listener reads this field when
     * an event fires, so events go to whichever callback was stored last.
     */
    private var callback: SplashAdCallback? = null
    /**
     * Held weakly so the long-lived instance does not keep the container, and through it the
     * activity, reachable; if it is collected before rendering, the render path reports failure.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    private var adNativeLoader: TTAdNative? = null
    /**
     * Zero means no load is tracked, and the log lines then print -1 for elapsed time.
     */
    private var currentLoadStartAt: Long = 0L
    /**
     * Lets the watchdog tell whether the load it was scheduled for is still the pending one.
     */
    private var currentLoadMediaId: String? = null
    private var currentLoadRulesIds: List<String> = emptyList()

    /** 已预加载但尚未展示的开屏广告对象。 */
    private var preparedSplashAd: CSJSplashAd? = null
    /** 预加载广告对应的广告位 ID。 */
    private var preparedMediaId: String? = null
    /** 预加载广告对应的屏蔽规则。 */
    private var preparedRulesIds: List<String> = emptyList()
    /** 预加载请求自己的 AdNative。 */
    private var preparedAdNativeLoader: TTAdNative? = null
    /** 当前是否正在进行开屏预加载。 */
    private var isPreparingSplash = false

    /**
     * Used only when a prepared ad is shown, to call protectNow on the hosting activity.
     */
    private val screenRecordProtector = ScreenRecordProtector.getInstance()

    /**
     * Every method has an empty default body, so callers override only the events they need.
     */
    interface SplashAdCallback {
        /** 广告加载成功。 */
        fun onAdLoadSuccess() {}
        /** 广告加载成功（包含广告对象）。 */
        fun onAdLoadSuccess(ad: CSJSplashAd?) {}
        /** 广告加载失败。 */
        fun onAdLoadFail(code: Int, message: String) {}
        /** 广告渲染失败。 */
        fun onAdRenderFail(message: String) {}
        /** 广告渲染成功（包含 Ecpm 信息）。 */
        fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {}
        /** 广告展示。 */
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}
        /** 广告点击。 */
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}
        /** 广告倒计时结束。 */
        fun onAdTimeOver(ad: CSJSplashAd?) {}
        /** 广告点击跳过。 */
        fun onAdSkip(ad: CSJSplashAd?) {}
        /** 广告点击跳转。 */
        fun onAdClickJump(ad: CSJSplashAd?) {}
        /** 广告关闭。 */
        fun onAdClose(ad: CSJSplashAd?, closeType: Int) {}
    }

    /**
     * 加载并展示开屏广告。
     * 若已经预加载同一广告位和屏蔽规则，则直接复用预加载结果进行展示。
     */
    fun loadAndShowSplashAd(
        activity: Activity,
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT,
        callback: SplashAdCallback
    ) {
        // Checked before the isLoading guard, so a matching prepared ad is shown even while a
        // network request is pending; a hit also sets isLoading to false.
        if (tryShowPreparedSplashAd(container, mediaId, rulesIds, callback)) {
            return
        }

        // A second request while one is pending fails at once with code -1, and the stored
        // callback and container remain those of the earlier request.
        if (isLoading) {
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            callback.onAdLoadFail(-1, "广告正在加载中")
            return
        }

        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // State is stored before the request is posted, so the listener and the watchdog see this
        // load's callback, container and mediaId.
        this.callback = callback
        this.containerRef = WeakReference(container)
        isLoading = true
        currentLoadStartAt = System.currentTimeMillis()
        currentLoadMediaId = mediaId
        currentLoadRulesIds = rulesIds
        AdLogger.d(
            TAG,
            "loadAndShowSplashAd:start mediaId=$mediaId, " +
                    "rulesCount=${rulesIds.size}, timeout=$timeout, containerHash=${container.hashCode()}"
        )

        // Initialized here because buildSplashAdSlot reads the screen size from ScreenUtils.
        ScreenUtils.init(activity)

        // Each load gets a fresh AdNative bound to this activity, and it is held until destroy.
        adNativeLoader = TTAdManagerHolder.get().createAdNative(activity)
        // Slot building and the request run on the main thread on a later loop pass; the listeners
        // call the callback parameter directly, not the field.
        Handler(Looper.getMainLooper()).post {
            AdLogger.d(
                TAG,
                "loadAndShowSplashAd:post main mediaId=$mediaId, " +
                        "elapsedMs=${System.currentTimeMillis() - currentLoadStartAt}"
            )
            val adSlot = buildSplashAdSlot(activity, mediaId, rulesIds)
            val splashAdListener = object : TTAdNative.CSJSplashAdListener {

                // Load success only records the ad and logs filtered sources; isLoading stays true
                // until a render result arrives.
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    AdLogger.d(TAG, "融合开屏广告加载成功（带参数）")
                    logLoadCheckpoint("onSplashLoadSuccess", ad)

                    csjSplashAd = ad
                    if (ad != null) {
                        parseAdLoadInfo(ad, "loadAndShow:onSplashLoadSuccess")
                    }
                    loadSplashSuccessHandle()
                }

                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    isLoading = false
                    // isLoading is already false here; a null ad reports a render failure but does
                    // not call destroy, so the stored state remains.
                    if (ad == null) {
                        AdLogger.e(TAG, "融合开屏广告渲染失败: ad is null")
                        logLoadCheckpoint("onSplashRenderSuccess:null_ad", null)
                        callback.onAdRenderFail("融合开屏广告渲染失败: ad is null")
                        return
                    }
                    AdLogger.d(TAG, "融合开屏广告渲染成功")
                    logLoadCheckpoint("onSplashRenderSuccess", ad)

                    csjSplashAd = ad
                    parseAdLoadInfo(ad, "loadAndShow:onSplashRenderSuccess")
                    val ecpmInfo = getAdEcpmInfo(ad)

                    // The interaction listener is attached before the view joins the container, so
                    // the show event reaches it.
                    ad.setSplashAdListener(createInteractionListener())

                    // If the weakly held container is gone, the failure is reported and destroy
                    // clears this load's state.
                    val container = containerRef?.get()
                    if (container == null) {
                        AdLogger.w(TAG, "广告容器已被回收")
                        logLoadCheckpoint("onSplashRenderSuccess:container_gone", ad)
                        callback.onAdRenderFail("广告容器已被回收")
                        destroy()
                        return
                    }

                    val splashView = ad.splashView
                    // The view is detached from any earlier parent and the container emptied, so
                    // the container holds only the splash view at full size.
                    removeFromParent(splashView)
                    container.removeAllViews()
                    splashView.layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    container.addView(splashView)
                    callback.onAdRenderSuccess(ecpmInfo)
                }

                // A null error maps to code -1 and a default message; unlike a render failure,
                // destroy is not called.
                override fun onSplashLoadFail(error: CSJAdError?) {
                    isLoading = false
                    AdLogger.e(TAG, "融合开屏广告加载失败: code=${error?.code}, msg=${error?.msg}")
                    logLoadCheckpoint("onSplashLoadFail", null)
                    callback.onAdLoadFail(error?.code ?: -1, error?.msg ?: "融合开屏广告加载失败")
                }

                override fun onSplashRenderFail(
                    ad: CSJSplashAd?,
                    error: CSJAdError?
                ) {
                    isLoading = false
                    AdLogger.e(TAG, "融合开屏广告渲染失败: code=${error?.code}, msg=${error?.msg}")
                    logLoadCheckpoint("onSplashRenderFail", ad)
                    callback.onAdRenderFail(error?.msg ?: "融合开屏广告渲染失败")
                    destroy()
                }
            }
            // 超时时间再过 3 秒仍在加载时输出诊断信息。
            Handler(Looper.getMainLooper()).postDelayed({
                // The check compares only the mediaId, so it logs if any load for the same id is
                // still pending; with the default 5000 ms timeout it runs 8000 ms after the post,
                // and it only logs.
                if (isLoading && currentLoadMediaId == mediaId) {
                    AdLogger.w(
                        TAG,
                        "loadAndShowSplashAd:watchdog pending mediaId=$mediaId, " +
                                "rulesCount=${rulesIds.size}, elapsedMs=${System.currentTimeMillis() - currentLoadStartAt}, " +
                                "adNativeLoaderNull=${adNativeLoader == null}, " +
                                "callbackNull=${this.callback == null}, containerAlive=${containerRef?.get() != null}"
                    )
                }
            }, (timeout + 3000).toLong())
            // If destroy cleared adNativeLoader before this block runs, the ?. skips the request
            // and no listener event follows.
            adNativeLoader?.loadSplashAd(adSlot, splashAdListener, timeout)
        }
    }

    /**
     * 提前预加载开屏广告。
     * 预加载成功后只会把广告渲染到内存中，真正展示由 [loadAndShowSplashAd] 直接完成。
     */
    fun preloadSplashAd(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String> = emptyList(),
        timeout: Int = DEFAULT_TIMEOUT
    ) {
        // An empty id is dropped with only a log line, since a preload has no callback to notify.
        if (mediaId.isEmpty()) {
            AdLogger.w(TAG, "预加载开屏失败：融合广告位 ID 不能为空")
            return
        }

        // A rendered ad for the same id and equal rule list is already cached, so nothing is
        // requested; lists compare by content.
        if (preparedSplashAd != null &&
            preparedMediaId == mediaId &&
            preparedRulesIds == rulesIds
        ) {
            AdLogger.d(TAG, "预加载开屏已命中缓存，mediaId=$mediaId")
            return
        }

        // preparedMediaId and preparedRulesIds are set when a preload starts, so this matches an
        // in-flight request with the same arguments.
        if (isPreparingSplash &&
            preparedMediaId == mediaId &&
            preparedRulesIds == rulesIds
        ) {
            AdLogger.d(TAG, "预加载开屏正在进行中，忽略重复请求 mediaId=$mediaId")
            return
        }

        // Any cached ad or in-flight state for other arguments is dropped before the new request
        // starts.
        clearPreparedSplash()
        ScreenUtils.init(activity)
        isPreparingSplash = true
        preparedMediaId = mediaId
        preparedRulesIds = rulesIds
        // A separate loader keeps the preload apart from adNativeLoader, so a preload and a direct
        // load can run side by side.
        preparedAdNativeLoader = TTAdManagerHolder.get().createAdNative(activity)

        Handler(Looper.getMainLooper()).post {
            val adSlot = buildSplashAdSlot(activity, mediaId, rulesIds)
            val splashAdListener = object : TTAdNative.CSJSplashAdListener {
                // Only logs; the ad becomes usable only after render success stores it.
                override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                    AdLogger.d(TAG, "预加载开屏广告加载成功（带参数） mediaId=$mediaId")
                    if (ad != null) {
                        parseAdLoadInfo(ad, "preload:onSplashLoadSuccess")
                    }
                }

                // The ad is cached only here, with id and rules set again from the values captured
                // for this request.
                override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                    isPreparingSplash = false
                    if (ad == null) {
                        AdLogger.e(TAG, "预加载开屏广告渲染失败: ad is null")
                        preparedMediaId = null
                        preparedRulesIds = emptyList()
                        return
                    }

                    preparedSplashAd = ad
                    preparedMediaId = mediaId
                    preparedRulesIds = rulesIds
                    parseAdLoadInfo(ad, "preload:onSplashRenderSuccess")
                    AdLogger.d(TAG, "预加载开屏广告渲染成功，等待直接展示 mediaId=$mediaId")
                }

                // Resetting id and rules on failure lets a later preload with the same arguments
                // pass the in-flight check.
                override fun onSplashLoadFail(error: CSJAdError?) {
                    isPreparingSplash = false
                    preparedMediaId = null
                    preparedRulesIds = emptyList()
                    AdLogger.e(
                        TAG,
                        "预加载开屏广告加载失败: code=${error?.code}, msg=${error?.msg}"
                    )
                }

                override fun onSplashRenderFail(
                    ad: CSJSplashAd?,
                    error: CSJAdError?
                ) {
                    isPreparingSplash = false
                    preparedMediaId = null
                    preparedRulesIds = emptyList()
                    AdLogger.e(
                        TAG,
                        "预加载开屏广告渲染失败: code=${error?.code}, msg=${error?.msg}"
                    )
                }
            }
            // The request is skipped if clearPreparedSplash nulled the loader before this posted
            // block ran.
            preparedAdNativeLoader?.loadSplashAd(adSlot, splashAdListener, timeout)
        }
    }

    /** 输出聚合广告加载详情中被屏蔽规则过滤的广告源。 */
    private fun parseAdLoadInfo(ad: CSJSplashAd, source: String) {
        // Every step is wrapped so a problem reading load details only logs and never breaks the
        // listener that called it.
        try {
            val mediationManager = ad.mediationManager ?: run {
                AdLogger.w(TAG, "$source MediationManager 为空")
                return
            }
            // A null list and an empty list both end with the same warning.
            val adLoadInfoList = mediationManager.adLoadInfo ?: run {
                AdLogger.w(TAG, "$source AdLoadInfo 列表为空")
                return
            }
            if (adLoadInfoList.isEmpty()) {
                AdLogger.w(TAG, "$source AdLoadInfo 列表为空")
                return
            }

            for (adLoadInfo in adLoadInfoList) {
                // Only entries with errCode 81018 are logged, with mediationRit and errMsg printed
                // as the filtered source and id.
                if (adLoadInfo.errCode == 81018) {
                    val mediaId = adLoadInfo.mediationRit
                    val shieldId = adLoadInfo.errMsg
                    AdLogger.i(TAG, "$source mediationRit=$mediaId filter by id=$shieldId")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "$source 解析开屏广告加载信息异常: ${e.message}")
        }
    }

    private fun buildSplashAdSlot(
        activity: Activity,
        mediaId: String,
        rulesIds: List<String>
    ): AdSlot {
        // The accepted image size is the full screen width and height from ScreenUtils.
        val screenWidth = ScreenUtils.getScreenWidth(activity)
        val screenHeight = ScreenUtils.getScreenHeight(activity)
        // The mediation slot carries the caller's shield rule ids plus a
        // MediationSplashRequestInfo built as an anonymous subclass with fixed arguments.
        return AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(screenWidth, screenHeight)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_SPLASH_SLOT_ID", "YOUR_APP_ID", "") {})
                    .build()
            )
            .build()
    }

    /**
     * 尝试直接展示已经预加载完成的开屏广告。
     * 命中后会立即消费缓存，避免同一份广告被重复展示。
     */
    private fun tryShowPreparedSplashAd(
        container: ViewGroup,
        mediaId: String,
        rulesIds: List<String>,
        callback: SplashAdCallback
    ): Boolean {

        // No cached ad means the caller falls back to a normal load.
        val prepared = preparedSplashAd ?: return false
        // Both id and rules must match; on a mismatch the cache is kept for a later matching call.
        if (preparedMediaId != mediaId || preparedRulesIds != rulesIds) {
            return false
        }

        AdLogger.d(TAG, "命中预加载开屏广告，直接展示 mediaId=$mediaId")
        this.callback = callback
        this.containerRef = WeakReference(container)
        this.csjSplashAd = prepared

        // The cached ad and its id are cleared before showing, so the same ad cannot be handed out
        // twice, even when its view proves null below.
        preparedSplashAd = null
        preparedMediaId = null
        // No request is pending on this path, so the load flag is cleared and the diagnostic
        // fields restart for this show.
        isLoading = false
        currentLoadStartAt = System.currentTimeMillis()
        currentLoadMediaId = mediaId
        currentLoadRulesIds = rulesIds
        prepared.setSplashAdListener(createInteractionListener())
        val ecpmInfo = getAdEcpmInfo(prepared)

        val splashView = prepared.splashView
        // With no view, destroy drops the adopted state and false sends the caller on to a normal
        // load; no callback is invoked here.
        if (splashView == null) {
            AdLogger.e(TAG, "预加载开屏广告视图为空，回退到普通加载")
            destroy()
            return false
        }

        removeFromParent(splashView)
        container.removeAllViews()
        splashView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(splashView)
        (container.context as? Activity)?.let { screenRecordProtector.protectNow(it, "SplashAd") }
        // The callback runs synchronously, before this method returns true.
        callback.onAdRenderSuccess(ecpmInfo)
        return true
    }

    /** 从广告对象中提取 Ecpm 信息。 */
    private fun getAdEcpmInfo(ad: CSJSplashAd): MediationAdEcpmInfo? {
        // Any exception while reading ecpm data is logged and turned into null.
        try {
            val mediationManager = ad.mediationManager
            if (mediationManager != null && mediationManager.showEcpm != null) {
                val ecpmInfo = mediationManager.showEcpm
                AdLogger.d(TAG, "获取广告信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}")
                return ecpmInfo
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            return null
        }
    }

    /** 获取当前广告的 Ecpm 信息。 */
    private fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Reads whichever ad is current when an event fires, not the ad the listener was created
        // for.
        return csjSplashAd?.let { getAdEcpmInfo(it) }
    }

    /** 创建开屏广告交互监听器。 */
    private fun createInteractionListener(): CSJSplashAd.SplashAdListener {
        // The returned listener holds no state of its own; it reads callback and csjSplashAd from
        // the manager at each event.
        return object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告展示")
                logLoadCheckpoint("interaction:onSplashAdShow", ad)
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(csjSplashAd)
                callback?.onAdShow(ecpmInfo)
            }

            override fun onSplashAdClick(ad: CSJSplashAd?) {
                AdLogger.d(TAG, "融合开屏广告点击")
                logLoadCheckpoint("interaction:onSplashAdClick", ad)
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(csjSplashAd)
                callback?.onAdClick(ecpmInfo)
            }

            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
                // destroy() 会清空回调，先保留引用以便最后通知关闭
                val callback = this@TTMediationSplashAdManager.callback
                // The codes map as the log names say: 1 is a skip click, 2 is the countdown ending
                // and 3 is a click jump; any other value gets only onAdClose.
                when (closeType) {
                    1 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳过")
                        logLoadCheckpoint("interaction:onSplashAdClose:CLICK_SKIP", ad)
                        callback?.onAdSkip(ad)
                    }

                    2 -> {
                        AdLogger.d(TAG, "融合开屏广告倒计时结束")
                        logLoadCheckpoint("interaction:onSplashAdClose:COUNT_DOWN_OVER", ad)
                        callback?.onAdTimeOver(ad)
                    }

                    3 -> {
                        AdLogger.d(TAG, "融合开屏广告点击跳转")
                        logLoadCheckpoint("interaction:onSplashAdClose:CLICK_JUMP", ad)
                        callback?.onAdClickJump(ad)
                    }
                }

                AdLogger.d(TAG, "融合开屏广告关闭")
                logLoadCheckpoint("interaction:onSplashAdClose:final", ad)
                // closeAdView must run before destroy, because it reads containerRef and
                // csjSplashAd, which destroy clears; onAdClose still fires through the reference
                // saved above.
                closeAdView()
                destroy()
                callback?.onAdClose(ad, closeType)
            }
        }
    }

    /** 关闭并移除广告视图。 */
    private fun closeAdView() {
        // After a close the container is emptied and left GONE.
        val container = containerRef?.get()
        if (container != null) {
            AdLogger.d(TAG, "移除广告视图")
            val splashView = csjSplashAd?.splashView
            if (splashView != null) {
                removeFromParent(splashView)
            }
            container.removeAllViews()
            container.visibility = View.GONE
        }
        containerRef = null
    }

    private fun removeFromParent(view: View?) {
        // Does nothing for a null view or a parent that is not a ViewGroup.
        val parent = view?.parent as? ViewGroup ?: return
        parent.removeView(view)
    }

    /** 销毁开屏广告资源。 */
    fun destroy() {
        AdLogger.d(
            TAG,
            "destroy: isLoading=$isLoading, currentLoadMediaId=$currentLoadMediaId, " +
                    "elapsedMs=${if (currentLoadStartAt > 0L) System.currentTimeMillis() - currentLoadStartAt else -1L}"
        )
        csjSplashAd = null
        callback = null
        isLoading = false
        containerRef = null

        adNativeLoader = null
        currentLoadStartAt = 0L
        currentLoadMediaId = null
        currentLoadRulesIds = emptyList()
    }

    /**
     * Resets every prepared field, including the in-flight flag and the preload loader.
     */
    private fun clearPreparedSplash() {
        AdLogger.d(
            TAG,
            "clearPreparedSplash: preparedMediaId=$preparedMediaId, preparedRulesCount=${preparedRulesIds.size}, hasPrepared=${preparedSplashAd != null}"
        )
        preparedSplashAd = null
        preparedMediaId = null
        preparedRulesIds = emptyList()
        preparedAdNativeLoader = null
        isPreparingSplash = false
    }

    /** 统一输出开屏广告关键节点快照。 */
    private fun logLoadCheckpoint(checkpoint: String, ad: CSJSplashAd?) {
        // Shared snapshot for all listener checkpoints; elapsed time prints -1 when no load start
        // is tracked.
        AdLogger.d(
            TAG,
            "checkpoint=$checkpoint, mediaId=$currentLoadMediaId, rulesCount=${currentLoadRulesIds.size}, " +
                    "isLoading=$isLoading, elapsedMs=${if (currentLoadStartAt > 0L) System.currentTimeMillis() - currentLoadStartAt else -1L}, " +
                    "adNull=${ad == null}, callbackNull=${callback == null}, containerAlive=${containerRef?.get() != null}"
        )
    }

    private fun loadSplashSuccessHandle() {

    }
}
