/*
 * Keeps loading feed ads into a container, one after another, while the host page is visible. The
 * page drives it through onResume, onPause, onDestroy and refreshNow. loadFeed asks showFeed to
 * fill a tagged FrameLayout host inside the container. Each callback clears loading and calls
 * scheduleNext, which posts refreshRunnable after refreshIntervalMs so the cycle continues. The
 * flags loading, pageVisible, hasRequestedFeed and destroyed are shared by the callbacks and the
 * lifecycle methods. Once onDestroy sets destroyed, no further load or schedule happens.
 */
package com.seltenix.wnykqbdt.bcf.ad

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.selvoto.base.ad.FeedCallback
import com.selvoto.base.ad.showFeed

/**
 * 信息流刷新辅助类：
 * 1. 页面可见时循环拉取信息流；
 * 2. 关闭后若本页仍可见，则延迟后自动继续下一条。
 */
class FeedRefreshHelper @JvmOverloads constructor(
    private val activity: FragmentActivity,
    private val container: ViewGroup,
    private val feedWidthDp: Float = 320f,
    private val feedHeightDp: Float = 200f,
    private val refreshIntervalMs: Long = 10_000L,
    private val scene: String = activity.javaClass.simpleName,
) {
    companion object {
        private const val FEED_HOST_TAG = "palm_feed_host"
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * While true, loadFeed returns early, so a second showFeed call cannot start until a callback
     * resets it.
     */
    private var loading = false
    private var pageVisible = false
    private var hasRequestedFeed = false
    private var destroyed = false

    /**
     * A single shared instance, so removeCallbacks can cancel whichever refresh is pending; every
     * timed refresh passes force = true.
     */
    private val refreshRunnable = Runnable {
        loadFeed(force = true)
    }

    /**
     * 页面 onResume 时调用。
     * 只有外层页面已经至少请求过一次广告后，才允许自动继续下一条。
     */
    fun onResume() {
        if (destroyed) return
        pageVisible = true
        // Resume reschedules whenever an ad has been requested before, also after a close or a
        // failure left the container empty; a page that never asked for a feed stays idle.
        if (hasRequestedFeed) {
            scheduleNext()
        }
    }

    /**
     * 页面 onPause 时调用。
     * 只停止调度，不立即销毁当前广告，避免页面短暂切后台时把内容直接抹掉。
     */
    fun onPause() {
        pageVisible = false
        // Cancels only the pending refresh; the ad already shown stays in the container.
        mainHandler.removeCallbacks(refreshRunnable)
    }

    /**
     * 页面销毁时调用，彻底释放旧广告。
     */
    fun onDestroy() {
        destroyed = true
        pageVisible = false
        loading = false
        // A null token removes every pending callback and message on this handler, not just
        // refreshRunnable.
        mainHandler.removeCallbacksAndMessages(null)
        (container.findViewWithTag<View>(FEED_HOST_TAG) as? FrameLayout)?.let {
            // The host is handed to release before clearContainer empties it.
            TTMediationFeedAdManager.release(it)
        }
        clearContainer()
    }

    @JvmOverloads
    fun refreshNow(forceReload: Boolean = true) {
        if (destroyed) return
        // Marks the page visible so that loadFeed's pageVisible guard passes even if onResume has
        // not run yet.
        pageVisible = true
        hasRequestedFeed = true
        loadFeed(forceReload)
    }

    fun hasAdContent(): Boolean {
        if (destroyed) return false
        val host = container.findViewWithTag<View>(FEED_HOST_TAG) as? FrameLayout
        // All three conditions must hold. After onAdClose, for example, the host is empty and the
        // container is GONE, so this returns false.
        return host != null && host.childCount > 0 && container.visibility == View.VISIBLE
    }

    /**
     * 统一加载入口：
     * 1. 更新状态，避免重复请求；
     * 2. 根据成功/失败安排下一次刷新。
     */
    private fun loadFeed(force: Boolean) {
        if (destroyed || !pageVisible) return
        if (activity.isFinishing || activity.isDestroyed || loading) return

        // Drops any pending timed refresh so a manual load and the timer do not overlap.
        mainHandler.removeCallbacks(refreshRunnable)
        loading = true
        hasRequestedFeed = true
        // The container is shown again because an earlier close or failure may have set it to
        // GONE.
        container.visibility = View.VISIBLE

        val host = ensureFeedHost()
        activity.showFeed(
            container = host,
            width = feedWidthDp,
            height = feedHeightDp,
            callback = object : FeedCallback {
                override fun onAdShow() {
                    loading = false
                    container.visibility = View.VISIBLE
                    scheduleNext()
                }

                override fun onAdFail(code: Int, message: String) {
                    loading = false
                    // A failed refresh keeps the previous ad if the host still has children; only
                    // an empty host gets hidden.
                    if (!hasExistingAdView()) {
                        clearContainer()
                    }
                    scheduleNext()
                }

                override fun onAdClose() {
                    loading = false
                    // The closed ad is removed and the container hidden; the next load makes it
                    // visible again.
                    clearContainer()
                    scheduleNext()
                }
            },
            forceReload = force
        )
    }

    private fun scheduleNext() {
        // Nothing is posted while the page is hidden; onResume reschedules later if a feed was
        // requested.
        if (destroyed || !pageVisible) return
        mainHandler.removeCallbacks(refreshRunnable)
        mainHandler.postDelayed(refreshRunnable, refreshIntervalMs)
    }

    private fun ensureFeedHost(): FrameLayout {
        val existingHost = container.findViewWithTag<View>(FEED_HOST_TAG) as? FrameLayout
        // The tagged host is reused across loads. A new one is added only after removing every
        // other child of the container.
        if (existingHost != null) {
            return existingHost
        }
        val host = FrameLayout(container.context).apply {
            tag = FEED_HOST_TAG
        }
        container.removeAllViews()
        container.addView(
            host,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        return host
    }

    private fun clearContainer() {
        (container.findViewWithTag<View>(FEED_HOST_TAG) as? FrameLayout)?.removeAllViews()
        // GONE frees the layout space, not just the pixels.
        container.visibility = View.GONE
    }

    private fun hasExistingAdView(): Boolean {
        val host = container.findViewWithTag<View>(FEED_HOST_TAG) as? FrameLayout
        return host != null && host.childCount > 0
    }
}
