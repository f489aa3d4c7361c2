/*
 * Keeps one process-wide banner ad from the mediation SDK: loadBannerAd requests and stores an ad,
 * showBannerAd places its view in a FrameLayout, and closeAd or destroy release it. All state
 * lives in fields of the singleton: the current and previous ad, the callback, the loading,
 * showing and dismissing flags, and weak references to the container and activity. When a new
 * banner replaces content already in the container, its view is added invisibly and recorded as a
 * pending swap. The listener's onAdShow completes that swap, and onRenderFail undoes it. A load
 * must come before a show, because showBannerAd fails when no ad is stored.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.UIUtil
import java.lang.ref.WeakReference

/**
 * The constructor is private, so getInstance is the only way to obtain the manager.
 */
class TTMediationBannerAdManager private constructor() {

    companion object {
        private const val TAG = "Banner广告"

        @Volatile
        private var instance: TTMediationBannerAdManager? = null

        fun getInstance(): TTMediationBannerAdManager {
            // Double-checked locking: the first read skips the lock once the instance exists, and
            // the second read inside synchronized stops two threads from each creating one.
            // @Volatile makes the published instance visible to other threads.
            return instance ?: synchronized(this) {
                instance ?: TTMediationBannerAdManager().also { instance = it }
            }
        }

        // 获取广告的 Ecpm 信息
        @JvmStatic
        fun showEcpmInfos(bannerAd: TTNativeExpressAd?): MediationAdEcpmInfo? {
            if (bannerAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }
            // Returns the ad's showEcpm from its mediation manager and logs it, or null when the
            // manager or showEcpm is null; unlike getAdEcpmInfo, exceptions are not caught here.
            var bestEcpm: MediationAdEcpmInfo? = null
            val mMediationManager = bannerAd.mediationManager
            if (mMediationManager != null && mMediationManager.showEcpm != null) {
                bestEcpm = mMediationManager.showEcpm
                val ecpm = bestEcpm.ecpm
                val sdkName = bestEcpm.sdkName
                val slotId = bestEcpm.slotId
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
            } else {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
            }
            return bestEcpm
        }
    }


    /**
     * Every method has an empty default body, so implementers override only what they need. Load
     * results come from loadBannerAd, show and click from the interaction listener, onAdShowFail
     * from showBannerAd and onAdClose from closeAd.
     */
    interface BannerAdCallback {
        fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdClose() {}
        /**
         * 广告已在展示中回调
         * @param ad 广告对象
         * @param ecpmInfo 广告的 ecpm 信息
         */
        fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告展示失败回调（缺少必要的广告数据和对象）
         * @param message 错误描述信息
         */
        fun onAdShowFail(message: String) {}
    }

    // 广告展示位置枚举
    enum class BannerPosition {
        /**
         * Each value maps to a Gravity combination in showBannerAd.
         */
        TOP, BOTTOM, CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }
    /**
     * The most recently loaded ad, which showBannerAd displays.
     */
    private var bannerAd: TTNativeExpressAd? = null
    /**
     * The ad replaced by the latest load, kept until a finished swap or destroy releases it.
     */
    private var previousBannerAd: TTNativeExpressAd? = null
    private var callback: BannerAdCallback? = null
    /**
     * Set by showBannerAd and onAdShow, but isAdShowing only trusts it after checking the view
     * itself.
     */
    private var adShowingState = false
    /**
     * Blocks a second closeAd until destroy clears it.
     */
    private var dismissingState = false
    /**
     * True from the request until either SDK callback; it rejects overlapping loads that are not
     * forced.
     */
    private var loadingState = false
    /**
     * Weak references, so the singleton does not keep a container or activity alive.
     */
    private var currentContainer: WeakReference<FrameLayout>? = null
    private var currentTid: String? = null
    private var lastShowActivity: WeakReference<Activity>? = null
    private var pendingBannerSwap: PendingBannerSwap? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept so that destroy can cancel the delayed release scheduled by closeAd.
     */
    private var dismissRunnable: Runnable? = null

    /**
     * True only if the flag is set and the ad view sits directly in the remembered container and
     * is visible and shown. isShown also requires visible ancestors attached to a window. Every
     * failed check clears the flag. During a pending swap the new view is INVISIBLE, so this reads
     * false and clears the flag until onAdShow sets it again.
     */
    val isAdShowing: Boolean
        get() {
            val ad = bannerAd ?: run {
                adShowingState = false
                return false
            }
            val container = currentContainer?.get() ?: run {
                adShowingState = false
                return false
            }
            val view = ad.expressAdView
            if (view == null || view.parent !== container) {
                adShowingState = false
                return false
            }
            if (view.visibility != View.VISIBLE || !view.isShown) {
                adShowingState = false
                return false
            }
            return adShowingState
        }

    /**
     * An ad that was never shown (lastShowActivity is null) counts as reusable. If the activity it
     * was shown in is collected, finishing or destroyed, the whole manager is reset through
     * destroy and false is returned.
     */
    fun hasReusableAd(): Boolean {
        val ad = bannerAd ?: return false
        ad.expressAdView ?: return false

        val activity = lastShowActivity?.get()
        if (lastShowActivity != null && (activity == null || activity.isFinishing || activity.isDestroyed)) {
            AdLogger.w(TAG, "广告所属 Activity 已销毁，清理广告以避免渲染异常")
            destroy()
            return false
        }

        return true
    }

    /**
     * Replaces only the event target; passing null silences later show, click and close events.
     */
    fun updateCallback(callback: BannerAdCallback?) {
        this.callback = callback
    }

    fun isLastShowActivity(activity: Activity): Boolean {
        return lastShowActivity?.get() === activity
    }

    /**
     * 强制重置加载状态
     */
    fun forceResetLoading() {
        // Only the flag is cleared. An in-flight request still completes, and its listener still
        // calls the callback passed to that load.
        if (loadingState) {
            AdLogger.w(TAG, "强制重置加载状态 isLoading=$loadingState")
            loadingState = false
        }
    }

    /** 是否正在加载广告 */
    fun isLoading(): Boolean = loadingState

    fun updateTrackTid(tid: String?) {
        currentTid = tid
    }

    fun getTrackTid(): String? = currentTid

    /**
     * 加载 Banner 广告
     * @param activity 上下文
     * @param mediaId 广告位 ID
     * @param width 广告宽度 dp
     * @param height 广告高度 dp
     * @param rulesIds 屏蔽广告ID列表
     * @param callback 广告加载和展示回调
     */
    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        forceReload: Boolean = false,
        callback: BannerAdCallback
    ) {
        // Reading isAdShowing in these log lines runs the getter, which can clear adShowingState
        // as a side effect.
        Log.d(
            "BannerTrace",
            "manager:loadBannerAd start activity=${activity.javaClass.simpleName}, mediaId=$mediaId, forceReload=$forceReload, " +
                "isLoading=$loadingState, isAdShowing=${isAdShowing}, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}, bannerAdNull=${bannerAd == null}"
        )
        Log.d(
            "HomeBannerTrace",
            "loadBannerAd activity=${activity.javaClass.simpleName} forceReload=$forceReload isLoading=$loadingState isAdShowing=$isAdShowing"
        )
        // Unless forced, a visible banner is reported back instead of reloaded. bannerAd!! holds
        // because isAdShowing returns true only with a non-null bannerAd.
        if (!forceReload && isAdShowing) {
            AdLogger.d(TAG, "广告正在展示中，跳过加载")
            Log.d(
                "BannerTrace",
                "manager:loadBannerAd already_showing activity=${activity.javaClass.simpleName}, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}"
            )
            callback.onAdAlreadyShowing(bannerAd!!, getCurrentAdEcpmInfo())
            return
        }

        // A forced reload clears the flag and continues, so two requests can be in flight, and
        // whichever finishes last becomes bannerAd.
        if (loadingState) {
            if (!forceReload) {
                AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
                Log.d("HomeBannerTrace", "loadBannerAd BLOCKED by isLoading=true forceReload=false")
                callback.onAdLoadFail(-1, "广告正在加载中")
                return
            } else {
                AdLogger.w(TAG, "强制重新加载，重置加载状态")
                Log.d("HomeBannerTrace", "loadBannerAd forceResetLoading isLoading=true→false")
                loadingState = false
            }
        }

        // Checked after the loading guard, so an empty id during a load reports "loading" with
        // code -1.
        if (mediaId.isEmpty()) {
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            Log.d("BannerTrace", "manager:loadBannerAd fail_empty_media activity=${activity.javaClass.simpleName}")
            Log.d("HomeBannerTrace", "loadBannerAd BLOCKED by empty mediaId")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // The field serves later show, click and close events, while the load listener below uses
        // the parameter directly.
        this.callback = callback
        loadingState = true

        // Width and height are dp, truncated to Int and then converted to pixels; 320.9f becomes
        // 320 dp, for example. The given rule ids are added to the mediation slot as shield rules.
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(UIUtil.dip2Px(width.toInt()), UIUtil.dip2Px(height.toInt()))
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setAllowShowCloseBtn(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo(
                        "pangle", "YOUR_PANGLE_CODE_ID", "YOUR_PANGLE_APP_ID", ""
                    ) {})
                    .build()
            ).build()

        val adNativeLoader = TTAdManagerHolder.get().createAdNative(activity)
        adNativeLoader?.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                // Both outcomes clear loadingState before notifying, so a callback may start
                // another load at once.
                loadingState = false
                AdLogger.e(TAG, "融合 Banner 广告加载失败: code=$code, message=$message")
                Log.d("BannerTrace", "manager:onError activity=${activity.javaClass.simpleName}, code=$code, message=$message")
                callback.onAdLoadFail(code, message ?: "加载失败")
            }

            override fun onNativeExpressAdLoad(adList: List<TTNativeExpressAd>?) {
                loadingState = false
                // Only the first ad of a non-empty list is used.
                if (adList.isNullOrEmpty()) {
                    AdLogger.e(TAG, "融合 Banner 广告加载失败: adList is null or empty")
                    Log.d("BannerTrace", "manager:onNativeExpressAdLoad empty activity=${activity.javaClass.simpleName}")
                    callback.onAdLoadFail(-1, "广告列表为空")
                    return
                }

                AdLogger.d(TAG, "融合 Banner 广告加载成功")
                Log.d(
                    "BannerTrace",
                    "manager:onNativeExpressAdLoad success activity=${activity.javaClass.simpleName}, ad=${System.identityHashCode(adList[0])}, previous=${bannerAd?.let { System.identityHashCode(it) }}"
                )

                // The ad being replaced is kept rather than destroyed, because its view may still
                // be on screen until the new banner is shown and the swap completes. While an
                // earlier ad is still kept that way, a loaded ad that never reached a container is
                // released instead of replacing it.
                if (previousBannerAd != null && bannerAd?.expressAdView?.parent == null) bannerAd?.destroy()
                else previousBannerAd = bannerAd
                bannerAd = adList[0]
                // The eCPM is read right after loading and may be null if the SDK does not report
                // it yet.
                val ecpmInfo = getAdEcpmInfo(bannerAd!!)
                callback.onAdLoaded(bannerAd!!, ecpmInfo)
            }
        })
    }

    fun loadBannerAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 75f,
        rulesIds: List<String> = emptyList(),
        callback: BannerAdCallback
    ) {
        // Forwards with forceReload = false, so an ongoing load or a visible banner is never
        // interrupted.
        loadBannerAd(activity, mediaId, width, height, rulesIds, false, callback)
    }

    /**
     * 展示 Banner 广告
     * @param container 广告容器
     * @param position 广告展示位置
     * @param marginTop 上边距 dp
     * @param marginBottom 下边距 dp
     * @param marginLeft 左边距 dp
     * @param marginRight 右边距 dp
     * @param checkShowing 是否检查已存在广告，默认 true
     * @return 是否展示成功
     */
    fun showBannerAd(
        activity: Activity,
        container: FrameLayout,
        position: BannerPosition = BannerPosition.BOTTOM,
        marginTop: Int = 0,
        marginBottom: Int = 0,
        marginLeft: Int = 0,
        marginRight: Int = 0,
        checkShowing: Boolean = true
    ): Boolean {
        Log.d(
            "BannerTrace",
            "manager:showBannerAd start activity=${activity.javaClass.simpleName}, container=${System.identityHashCode(container)}, childCount=${container.childCount}, checkShowing=$checkShowing, isAdShowing=$isAdShowing, currentContainer=${currentContainer?.get()?.let { System.identityHashCode(it) }}, bannerAdNull=${bannerAd == null}"
        )
        // With checkShowing, a banner already in the same container only gets its dislike callback
        // and activity rebound. In another container, the old container loses all its children,
        // not just the banner.
        if (checkShowing && isAdShowing) {
            val oldContainer = currentContainer?.get()
            if (oldContainer === container) {
                AdLogger.d(TAG, "广告已在当前容器中展示，更新 Activity 绑定后跳过重复展示")
                Log.d(
                    "BannerTrace",
                    "manager:showBannerAd already_current container=${System.identityHashCode(container)}, childCount=${container.childCount}"
                )
                bannerAd?.setDislikeCallback(activity, createDislikeCallback(container))
                lastShowActivity = WeakReference(activity)
                return true
            }

            AdLogger.d(TAG, "广告在其他容器中展示，将移除旧容器中的广告")
            Log.d(
                "BannerTrace",
                "manager:showBannerAd move_from_other old=${oldContainer?.let { System.identityHashCode(it) }}, oldChildren=${oldContainer?.childCount}, new=${System.identityHashCode(container)}, newChildren=${container.childCount}"
            )
            oldContainer?.removeAllViews()
        }

        // The failure goes to the stored callback field, and the showing state is reset.
        if (bannerAd == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            Log.d("BannerTrace", "manager:showBannerAd fail_no_ad container=${System.identityHashCode(container)}")
            callback?.onAdShowFail("广告未加载")
            adShowingState = false
            currentContainer = null
            return false
        }

        val ad = bannerAd!!
        // Both listeners are reattached on each show so they refer to the latest container and
        // activity.
        ad.setExpressInteractionListener(createInteractionListener())
        ad.setDislikeCallback(activity, createDislikeCallback(container))

        val bannerView = ad.expressAdView
        if (bannerView != null) {
            Log.d(
                "BannerTrace",
                "manager:showBannerAd add_view view=${System.identityHashCode(bannerView)}, oldParent=${bannerView.parent?.javaClass?.simpleName}, container=${System.identityHashCode(container)}"
            )
            // A view can have only one parent, and addView throws IllegalStateException if it is
            // still attached elsewhere.
            removeFromParent(bannerView)

            // Other children, such as an earlier banner, are collected to stay on screen until the
            // swap completes.
            val oldViews = mutableListOf<View>()
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child != null && child !== bannerView) {
                    oldViews.add(child)
                }
            }

            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // BOTTOM_RIGHT, for example, becomes BOTTOM or END; START and END follow the
                // layout direction.
                gravity = when (position) {
                    BannerPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    BannerPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    BannerPosition.CENTER -> Gravity.CENTER
                    BannerPosition.TOP_LEFT -> Gravity.TOP or Gravity.START
                    BannerPosition.TOP_RIGHT -> Gravity.TOP or Gravity.END
                    BannerPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
                    BannerPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
                }
                setMargins(
                    UIUtil.dip2Px(marginLeft),
                    UIUtil.dip2Px(marginTop),
                    UIUtil.dip2Px(marginRight),
                    UIUtil.dip2Px(marginBottom)
                )
            }
            bannerView.layoutParams = layoutParams
            // A container that still holds old content gets the new view INVISIBLE, revealed by
            // onAdShow. An empty container shows it at once.
            bannerView.visibility = if (oldViews.isNotEmpty()) View.INVISIBLE else View.VISIBLE
            container.addView(bannerView)
            // Recorded even with no old views, so that onRenderFail can still remove the new view.
            // previousAd is captured now, so finalize releases exactly that ad.
            pendingBannerSwap = PendingBannerSwap(
                containerRef = WeakReference(container),
                newViewRef = WeakReference(bannerView),
                oldViews = oldViews,
                newAd = ad,
                previousAd = previousBannerAd
            )

            // Marked as showing right away, before the SDK reports onAdShow.
            adShowingState = true
            currentContainer = WeakReference(container)
            lastShowActivity = WeakReference(activity)
            AdLogger.d(TAG, "Banner 广告展示成功，位置: $position")
            Log.d("BannerTrace", "manager:showBannerAd success container=${System.identityHashCode(container)}, childCount=${container.childCount}")
            return true
        }

        AdLogger.e(TAG, "广告视图为空，无法展示")
        Log.d("BannerTrace", "manager:showBannerAd fail_null_view container=${System.identityHashCode(container)}")
        callback?.onAdShowFail("广告视图为空")
        adShowingState = false
        currentContainer = null
        return false
    }

    /**
     * 展示 Banner 广告（使用默认位置）
     * @param activity 上下文
     * @param container 广告容器
     * @return 是否展示成功
     */
    fun showBannerAd(
        activity: Activity,
        container: FrameLayout
    ): Boolean {
        // Default placement: bottom centre with a 10 dp bottom margin.
        return showBannerAd(
            activity = activity,
            container = container,
            position = BannerPosition.BOTTOM,
            marginTop = 0,
            marginBottom = 10,
            marginLeft = 0,
            marginRight = 0
        )
    }

    fun closeAd(container: FrameLayout?) {
        // Repeated calls are ignored until destroy clears dismissingState.
        if (dismissingState) return
        dismissingState = true
        adShowingState = false
        currentContainer = null

        // The field is cleared before onAdClose, so later events from the ad no longer reach this
        // callback, while the local copy still gets the close notice.
        val currentCallback = callback
        callback = null
        container?.removeAllViews()
        currentCallback?.onAdClose()

        // The ads are released 300 ms later. destroy cancels this runnable, so calling destroy
        // earlier prevents a second run.
        dismissRunnable = Runnable { destroy() }
        mainHandler.postDelayed(dismissRunnable!!, 300) // 300ms 后延迟释放
    }

    val isDismissing: Boolean get() = dismissingState

    /**
     * 从广告对象中获取 Ecpm 信息
     */
    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        // Same lookup as showEcpmInfos, but any exception is logged and turned into null.
        return try {
            val manager = ad.mediationManager
            if (manager != null && manager.showEcpm != null) {
                val ecpmInfo = manager.showEcpm
                AdLogger.d(TAG, "获取广告信息 - Ecpm: ${ecpmInfo.ecpm}, SdkName: ${ecpmInfo.sdkName}, SlotId: ${ecpmInfo.slotId}")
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

    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Null when no ad is stored.
        return bannerAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告点击")
                // Both reads use the current bannerAd, not necessarily the ad that fired the
                // event, and showEcpmInfos only logs.
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(bannerAd)
                callback?.onAdClick(view, ecpmInfo)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合 Banner 广告展示")
                // The swap is finalized before the callback, so the caller sees the final
                // container state.
                adShowingState = true // 确保在展示时设置状态
                finalizePendingBannerSwap()
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(bannerAd)
                callback?.onAdShow(view, ecpmInfo)
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.d(TAG, "融合 Banner 广告渲染失败（融合模式下可忽略）: code=$code, msg=$msg")
                // Only the new view is removed. Old views were never detached and stay visible,
                // and neither ad is destroyed.
                rollbackPendingBannerSwap()
                adShowingState = false
                // 融合模式下仅回滚视图，不销毁广告
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdLogger.d(TAG, "融合 Banner 广告渲染成功: width=$width, height=$height")
            }
        }
    }

    /**
     * 创建Dislike事件回调
     */
    private fun createDislikeCallback(container: FrameLayout): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗展示")
            }

            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合 Banner 广告关闭: position=$position, value=$value, enforce=$enforce")
                // The dislike event is reported before closeAd tears down the ad, using the
                // container captured when this callback was created.
                bannerAd?.uploadDislikeEvent("mediation_dislike_event")
                closeAd(container)
            }

            override fun onCancel() {
                AdLogger.d(TAG, "融合 Banner 广告 Dislike 弹窗取消")
            }
        }
    }

    private fun removeFromParent(view: View?) {
        val parent = view?.parent
        // Only ViewGroup parents can detach a child; otherwise nothing is done.
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    fun destroy() {
        // Views are left in their containers. This call clears every field and releases both ads,
        // and it can run repeatedly without effect beyond the first.
        dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        dismissRunnable = null
        dismissingState = false
        bannerAd?.destroy()
        bannerAd = null
        previousBannerAd?.destroy()
        previousBannerAd = null
        pendingBannerSwap = null
        callback = null
        loadingState = false
        adShowingState = false
        currentContainer = null
        currentTid = null
        lastShowActivity = null
    }

    /**
     * Links the new view to the children it replaces and to the ad that is released once the new
     * one is shown.
     */
    private data class PendingBannerSwap(
        val containerRef: WeakReference<FrameLayout>,
        val newViewRef: WeakReference<View>,
        val oldViews: List<View>,
        val newAd: TTNativeExpressAd,
        val previousAd: TTNativeExpressAd?
    )

    private fun finalizePendingBannerSwap() {
        val swap = pendingBannerSwap ?: return
        /**
         * If the container or the new view has been collected, the swap is dropped without
         * touching any views or ads.
         */
        val container = swap.containerRef.get() ?: run {
            pendingBannerSwap = null
            return
        }
        val newView = swap.newViewRef.get() ?: run {
            pendingBannerSwap = null
            return
        }

        newView.visibility = View.VISIBLE
        /**
         * Only children still directly in this container are removed, skipping any already moved
         * elsewhere.
         */
        swap.oldViews.forEach { child ->
            if (child.parent === container) {
                container.removeView(child)
            }
        }

        /**
         * The previous ad is not destroyed if it is the same object as the new one.
         */
        swap.previousAd?.takeIf { it !== swap.newAd }?.destroy()
        /**
         * Cleared only if it still refers to this swap's ad, so a newer previous ad recorded by a
         * later load survives.
         */
        if (previousBannerAd === swap.previousAd) {
            previousBannerAd = null
        }
        pendingBannerSwap = null
    }

    private fun rollbackPendingBannerSwap() {
        val swap = pendingBannerSwap ?: return
        val container = swap.containerRef.get()
        val newView = swap.newViewRef.get()
        // The new view is removed only if it is still a direct child of the recorded container;
        // old views and both ads are left as they are.
        if (container != null && newView != null && newView.parent === container) {
            container.removeView(newView)
        }
        pendingBannerSwap = null
    }
}
