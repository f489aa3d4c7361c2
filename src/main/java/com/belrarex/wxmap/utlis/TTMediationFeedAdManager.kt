/*
 * Loads batches of express feed ads through the ad SDK and places their views into FrameLayouts,
 * with one manager per container through the companion's identity-hash map. loadFeedAd fills
 * feedAdList and moves the outgoing batch into previousFeedAdList. showFeedAd adds an ad's view to
 * a container, records a PendingSwap and calls render; the interaction listener later finalizes or
 * rolls back that swap depending on the render result. showingAds maps each placed ad to its
 * container, and hasShowingAds, the close methods, dislike selection and render failure remove
 * entries from it. destroyAllAds resets all state, and release calls it after dropping the manager
 * from the map.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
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
import kotlin.jvm.JvmStatic

/**
 * The constructor is private, so instances come only from getOrCreate, one for each container's
 * identity hash.
 */
class TTMediationFeedAdManager private constructor() {

    /**
     * Current batch from the most recent successful load; showFeedAd and getAdEcpmInfo(index)
     * index into it.
     */
    private val feedAdList = mutableListOf<TTNativeExpressAd>()
    /**
     * Ads from earlier batches that are kept alive while their views may still be on screen; the
     * next load or finalizePendingSwap destroys them once they are no longer shown elsewhere.
     */
    private val previousFeedAdList = mutableListOf<TTNativeExpressAd>()
    /**
     * The container is held weakly; hasShowingAds drops entries whose container has been
     * collected.
     */
    private val showingAds = mutableMapOf<TTNativeExpressAd, WeakReference<FrameLayout>>()
    /**
     * Ads whose view was added but whose render has not yet reported back; showing the same ad
     * again overwrites its record.
     */
    private val pendingSwaps = mutableMapOf<TTNativeExpressAd, PendingSwap>()
    private var callback: FeedAdCallback? = null
    /**
     * Set before the SDK request and cleared in both listener callbacks, so each manager accepts
     * one load at a time.
     */
    private var isLoading = false
    private var currentTid: String? = null

    /**
     * Every method has an empty default, so callers override only the events they need.
     */
    interface FeedAdCallback {
        fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdLoadFail(code: Int, message: String) {}
        fun onAdClick(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdShow(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) {}
        fun onAdShowFail(message: String) {}
        fun onAdClose(ad: TTNativeExpressAd) {}
        fun onAdRenderSuccess(ad: TTNativeExpressAd, view: View?, width: Float, height: Float) {}
        fun onAdRenderFail(ad: TTNativeExpressAd, code: Int, msg: String?) {}
        fun onDislikeShow(ad: TTNativeExpressAd) {}
        fun onDislikeSelected(ad: TTNativeExpressAd, position: Int, value: String?, enforce: Boolean) {}
        fun onDislikeCancel(ad: TTNativeExpressAd) {}
    }

    /**
     * Pruning is a side effect. An entry stays only if its container is still reachable, the ad's
     * view is a direct child of that container, and isShown reports the view and its ancestors as
     * visible. A view that showFeedAd left INVISIBLE while it waits for render therefore fails
     * this check.
     */
    fun hasShowingAds(): Boolean {
        val iterator = showingAds.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val container = entry.value.get()
            val expressAdView = entry.key.expressAdView
            if (container == null || expressAdView == null || expressAdView.parent != container || !expressAdView.isShown) {
                iterator.remove()
            }
        }
        return showingAds.isNotEmpty()
    }

    /**
     * Calls hasShowingAds only for its pruning, so the count excludes stale entries.
     */
    fun getShowingAdCount(): Int {
        hasShowingAds()
        return showingAds.size
    }

    fun getAvailableAdCount(): Int {
        return feedAdList.size
    }


    /**
     * True when at least one loaded ad exposes a view; it does not check whether that view is
     * already placed.
     */
    fun hasReusableAd(): Boolean {
        return feedAdList.any { it.expressAdView != null }
    }

    fun updateCallback(callback: FeedAdCallback?) {
        this.callback = callback
    }

    fun updateTrackTid(tid: String?) {
        this.currentTid = tid
    }

    fun getTrackTid(): String? {
        return currentTid
    }

    /**
     * Results arrive asynchronously through the SDK listener. On an accepted call, the given
     * callback also becomes the manager's callback for later show, click and dislike events.
     */
    fun loadFeedAd(
        activity: Activity,
        mediaId: String,
        width: Float = 320f,
        height: Float = 200f,
        adCount: Int = 3,
        rulesIds: List<String> = emptyList(),
        callback: FeedAdCallback
    ) {
        // A repeated call while loading is reported only to the callback passed in, and the stored
        // callback is not replaced.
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

        // 限制广告数量：最大为 3
        val actualAdCount = adCount.coerceIn(1, 3)

        // By this point adCount has been clamped to 1..3, so 5 becomes 3 and 0 becomes 1. The
        // callback is stored only after both guards pass.
        this.callback = callback
        isLoading = true

        // 1. 设置广告位参数
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setImageAcceptedSize(UIUtil.dip2Px(width.toInt()), UIUtil.dip2Px(height.toInt()))
            .setAdCount(actualAdCount) // 控制广告数量（1-3）
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setAllowShowCloseBtn(true) // 允许显示关闭按钮
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo("pangle", "YOUR_SLOT_ID", "YOUR_APP_ID", "") {})
                    .build()
            )
            .build()

        // 2. 使用 TTAdNative 获取原生广告
        TTAdManagerHolder.get().createAdNative(activity)?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // Clearing the flag lets a retry through; the current batch and previous ads are left
            // as they were.
            override fun onError(code: Int, message: String?) {
                isLoading = false
                AdLogger.e(TAG, "融合信息流广告加载失败: code=$code, message=$message")
                callback.onAdLoadFail(code, message ?: "加载失败")
            }

            // isLoading is cleared before the empty check, so an empty result does not block the
            // next request.
            override fun onNativeExpressAdLoad(adList: MutableList<TTNativeExpressAd>?) {
                isLoading = false
                if (adList.isNullOrEmpty()) {
                    AdLogger.e(TAG, "融合信息流广告加载失败: adList is null or empty")
                    callback.onAdLoadFail(-1, "广告列表为空")
                    return
                }

                AdLogger.d(TAG, "融合信息流广告加载成功，数量: ${adList.size}")
                // The outgoing batch is moved to previousFeedAdList rather than destroyed, so
                // views still on screen from it keep working until a new ad renders. Earlier
                // previous ads that are not on screen are destroyed here; those on screen stay.
                previousFeedAdList.filter { !showingAds.containsKey(it) }.forEach { it.destroy() }
                previousFeedAdList.retainAll { showingAds.containsKey(it) }
                // Order matters: older previous ads are pruned before the outgoing batch joins the
                // list, so the outgoing batch is never destroyed at this step, even if none of its
                // ads are shown.
                previousFeedAdList.addAll(feedAdList)
                feedAdList.clear()
                feedAdList.addAll(adList)
                // Only the first ad's eCPM info is passed to onAdLoaded; per-ad info is available
                // through getAdEcpmInfo(index).
                val firstAdInfo = getAdEcpmInfo(adList[0])
                callback.onAdLoaded(adList, firstAdInfo)
            }
        })
    }

    /**
     * Returns true once the view is attached and render is requested, not when rendering succeeds;
     * the render outcome arrives later through the interaction listener.
     */
    fun showFeedAd(activity: Activity, container: FrameLayout, index: Int = 0): Boolean {
        // An empty batch fails every index; for example, index 0 with size 0 fails.
        if (index < 0 || index >= feedAdList.size) {
            AdLogger.e(TAG, "广告索引越界: index=$index, size=${feedAdList.size}")
            callback?.onAdShowFail("广告索引越界")
            return false
        }

        val ad = feedAdList[index]

        // 检查是否已经在当前容器中展示
        if (showingAds.containsKey(ad)) {
            // The same ad in the same container is a no-op. If the ad sits in a different
            // container, that container is emptied entirely, including any other children, before
            // the ad moves.
            val existingContainer = showingAds[ad]?.get()
            if (existingContainer == container) {
                AdLogger.d(TAG, "广告已在当前容器中展示，跳过重复展示")
                return true
            } else {
                AdLogger.d(TAG, "广告在其他容器中展示，将移除旧容器中的广告")
                existingContainer?.removeAllViews()
                showingAds.remove(ad)
            }
        }

        // 设置交互监听
        ad.setExpressInteractionListener(createInteractionListener(ad))
        // 设置dislike弹窗
        ad.setDislikeCallback(activity, createDislikeCallback(ad, container))

        // The listeners above are reattached on every show, so the dislike callback always targets
        // the latest container for this ad.
        val expressAdView = ad.expressAdView
        if (expressAdView == null) {
            AdLogger.e(TAG, "广告视图为空，无法展示")
            callback?.onAdShowFail("广告视图为空")
            return false
        }
        // 先从之前的父容器中移除
        removeFromParent(expressAdView)
        // 记录容器中已有的旧视图，待新广告渲染成功后再移除
        val oldChildViews = mutableListOf<View>()
        // Existing children are collected so the previous content stays on screen until the new ad
        // renders, and the container never sits empty during rendering.
        for (i in 0 until container.childCount) {
            val childView = container.getChildAt(i)
            if (childView != null && childView != expressAdView) {
                oldChildViews.add(childView)
            }
        }
        var lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        expressAdView.layoutParams = lp
        // When old content is present, the new view takes layout space while invisible;
        // finalizePendingSwap makes it visible, and rollbackPendingSwap removes it.
        expressAdView.visibility = if (oldChildViews.isNotEmpty()) View.INVISIBLE else View.VISIBLE
        container.addView(expressAdView)
        // The swap is recorded before render is called, so a render callback that fires during
        // render() still finds it.
        pendingSwaps[ad] = PendingSwap(
            WeakReference(container),
            WeakReference(expressAdView),
            oldChildViews
        )

        ad.render()

        // 记录在展示队列中
        showingAds[ad] = WeakReference(container)

        AdLogger.d(TAG, "信息流广告展示成功，索引: $index")
        return true
    }

    /**
     * Pairs ads and containers by position, up to the shorter list. For example, 3 ads and 2
     * containers show ads 0 and 1, and the method returns at most 2.
     */
    fun showAllFeedAds(
        activity: Activity,
        containers: List<FrameLayout>
    ): Int {
        var successCount = 0
        val count = minOf(feedAdList.size, containers.size)

        for (i in 0 until count) {
            if (showFeedAd(activity, containers[i], i)) {
                successCount++
            }
        }

        AdLogger.d(TAG, "批量展示信息流广告，成功: $successCount/$count")
        return successCount
    }

    /**
     * Closes only the first entry found for this container; a null container does nothing. The ad
     * is not destroyed.
     */
    fun closeAd(container: FrameLayout?) {
        container?.let {
            val iterator = showingAds.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                if (entry.value.get() == it) {
                    it.removeAllViews()
                    iterator.remove()
                    callback?.onAdClose(entry.key)
                    AdLogger.d(TAG, "关闭广告成功")
                    break
                }
            }
        }
    }

    /**
     * Empties every recorded container and reports each close before clearing the map; the ads
     * themselves stay in feedAdList and are not destroyed.
     */
    fun closeAllAds() {
        showingAds.forEach { (ad, containerRef) ->
            containerRef.get()?.removeAllViews()
            callback?.onAdClose(ad)
        }
        showingAds.clear()
        AdLogger.d(TAG, "关闭所有广告成功")
    }

    /**
     * Reads showEcpm once for the null check and again for the value; any exception is logged and
     * returned as null.
     */
    private fun getAdEcpmInfo(ad: TTNativeExpressAd): MediationAdEcpmInfo? {
        return try {
            val baseManager = ad.mediationManager
            if (baseManager?.showEcpm != null) {
                val ecpmInfo = baseManager.showEcpm
                val ecpm = ecpmInfo?.ecpm
                val sdkName = ecpmInfo?.sdkName
                val slotId = ecpmInfo?.slotId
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
     * An out-of-range index returns null and, unlike showFeedAd, triggers no callback.
     */
    fun getAdEcpmInfo(index: Int): MediationAdEcpmInfo? {
        if (index < 0 || index >= feedAdList.size) {
            return null
        }
        return getAdEcpmInfo(feedAdList[index])
    }

    /**
     * Each listener is bound to one ad, so render results can be matched to that ad's PendingSwap.
     */
    private fun createInteractionListener(ad: TTNativeExpressAd): TTNativeExpressAd.ExpressAdInteractionListener {
        return object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告点击")
                val ecpmInfo = getAdEcpmInfo(ad)
                showEcpmInfos(ad)
                callback?.onAdClick(ad, view, ecpmInfo)
            }

            override fun onAdShow(view: View?, type: Int) {
                AdLogger.d(TAG, "融合信息流广告展示")
                val ecpmInfo = getAdEcpmInfo(ad)
                showEcpmInfos(ad)
                callback?.onAdShow(ad, view, ecpmInfo)
            }

            /**
             * Restores the container's previous content by removing the new view, then stops
             * tracking the ad as showing.
             */
            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                AdLogger.e(TAG, "融合信息流广告渲染失败: code=$code, msg=$msg")
                rollbackPendingSwap(ad)
                callback?.onAdRenderFail(ad, code, msg)
                showingAds.remove(ad)
            }

            /**
             * The swap is finalized before the callback runs, so the old content is already gone
             * when the caller is notified.
             */
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                AdLogger.d(TAG, "融合信息流广告渲染成功: width=$width, height=$height")
                finalizePendingSwap(ad)
                callback?.onAdRenderSuccess(ad, view, width, height)
            }
        }
    }

    /**
     * The container is captured at show time, and a dislike acts on that container.
     */
    private fun createDislikeCallback(
        ad: TTNativeExpressAd,
        container: FrameLayout
    ): TTAdDislike.DislikeInteractionCallback {
        return object : TTAdDislike.DislikeInteractionCallback {
            override fun onShow() {
                AdLogger.d(TAG, "融合信息流广告 Dislike 弹窗展示")
                callback?.onDislikeShow(ad)
            }

            /**
             * Removes every child of the captured container, not only the ad view, and stops
             * tracking the ad; the ad itself is not destroyed.
             */
            override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                AdLogger.d(TAG, "融合信息流广告关闭: position=$position, value=$value, enforce=$enforce")
                ad.uploadDislikeEvent("mediation_dislike_event")
                container.removeAllViews()
                showingAds.remove(ad)
                callback?.onDislikeSelected(ad, position, value, enforce)
            }

            override fun onCancel() {
                AdLogger.d(TAG, "融合信息流广告 Dislike 弹窗取消")
                callback?.onDislikeCancel(ad)
            }
        }
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private fun removeFromParent(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * Destroys both batches but does not remove views from containers; pending swaps are dropped
     * without being finalized or rolled back.
     */
    fun destroyAllAds() {
        feedAdList.forEach { it.destroy() }
        feedAdList.clear()
        previousFeedAdList.forEach { it.destroy() }
        previousFeedAdList.clear()
        showingAds.clear()
        pendingSwaps.clear()
        callback = null
        currentTid = null
        isLoading = false
        AdLogger.d(TAG, "销毁所有广告成功")
    }

    /**
     * Each early return still drops the swap record, even when nothing on screen changed, for
     * example when the container was collected.
     */
    private fun finalizePendingSwap(ad: TTNativeExpressAd) {
        val pending = pendingSwaps.remove(ad) ?: return
        val container = pending.containerRef.get() ?: return
        val newView = pending.newViewRef.get() ?: return
        newView.visibility = View.VISIBLE
        pending.oldViews.forEach { oldView ->
            if (oldView.parent == container) {
                container.removeView(oldView)
            }
        }
        // Previous ads still on screen in another container stay until a new ad replaces them there.
        val onScreenElsewhere = previousFeedAdList.filter { old -> showingAds[old]?.get().let { it != null && it != container } }
        // Example: previous ad A is shown in this container and previous ad B in another. After
        // these lines A is destroyed, and only B remains in the list.
        previousFeedAdList.filter { it != ad && it !in onScreenElsewhere }.forEach { it.destroy() }
        previousFeedAdList.retainAll(onScreenElsewhere)
    }

    /**
     * Only the new view is removed; the old children were never detached, so they remain visible.
     */
    private fun rollbackPendingSwap(ad: TTNativeExpressAd) {
        val pending = pendingSwaps.remove(ad) ?: return
        val container = pending.containerRef.get() ?: return
        val newView = pending.newViewRef.get()
        if (newView != null && newView.parent == container) {
            container.removeView(newView)
        }
    }

    /**
     * The container and the new view are weak references, while oldViews are strong references
     * held until finalize or rollback.
     */
    private data class PendingSwap(
        val containerRef: WeakReference<FrameLayout>,
        val newViewRef: WeakReference<View>,
        val oldViews: List<View>
    )

    companion object {
        private const val TAG = "信息流广告"
        /**
         * Keyed by identity hash rather than by the container, so the map holds no reference to
         * the view; access goes through synchronized blocks on this map.
         */
        private val instanceMap = mutableMapOf<Int, TTMediationFeedAdManager>()

        @JvmStatic
        fun getOrCreate(container: FrameLayout): TTMediationFeedAdManager {
            val key = System.identityHashCode(container)
            return synchronized(instanceMap) {
                instanceMap[key] ?: TTMediationFeedAdManager().also {
                    instanceMap[key] = it
                }
            }
        }

        /**
         * The manager is removed under the lock, but its ads are destroyed outside it.
         */
        @JvmStatic
        fun release(container: FrameLayout?) {
            container?.let {
                val key = System.identityHashCode(it)
                val manager = synchronized(instanceMap) {
                    instanceMap.remove(key)
                }
                manager?.destroyAllAds()
            }
        }

        /**
         * Does the same lookup as the private getAdEcpmInfo but without exception handling; the
         * interaction listener calls it for logging and ignores the result.
         */
        @JvmStatic
        fun showEcpmInfos(feedAd: TTNativeExpressAd?): MediationAdEcpmInfo? {
            if (feedAd == null) {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }
            val baseManager = feedAd.mediationManager
            if (baseManager?.showEcpm != null) {
                val ecpmInfo = baseManager.showEcpm
                val ecpm = ecpmInfo?.ecpm
                val sdkName = ecpmInfo?.sdkName
                val slotId = ecpmInfo?.slotId
                AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
                return ecpmInfo
            }
            AdLogger.w(TAG, "无法获取 Ecpm 信息")
            return null
        }
    }
}
