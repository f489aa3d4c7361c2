/*
 * Schedules page-transition interstitials from state shared in this object: a splash-follow flag,
 * one booked next-page scene with an optional weakly held source page, and a weak reference to the
 * page now showing one. Callers book first, then each resuming page calls a dispatch method.
 * Dispatch uses up the booking only on a page that canHost accepts and, for next-page bookings,
 * only on a page other than the source. Every display runs through showInterstitials, which
 * refuses while another one is in flight.
 */
package com.seltenix.wnykqbdt.bcf.ad

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showInterstitial
import java.lang.ref.WeakReference

/**
 * 页面切换插屏的调度：
 * 1. 开屏结束后的跟屏插屏（markSplashFollowPending → 首页恢复时展示）；
 * 2. 跳转/返回时为“下一个页面”预约一次插屏，由下一个恢复的页面展示，来源页面自身不展示；
 * 3. 场景插屏与连续插屏，展示期间 hasTransitionInterstitialInFlight 为 true。
 */
object InterstitialFlowHelper {
    private const val TAG = "InterstitialFlowHelper"

    /** Pages that never host a transition interstitial: the splash pages and feedback. */
    private val excludedHosts = setOf("SplashActivity", "SplashHotActivity", "FeedbackActivity")

    private var splashFollowPending = false
    private var pendingNextScene: String? = null
    private var pendingSource: WeakReference<Activity>? = null
    /** The page showing a transition interstitial; one closed meanwhile frees the slot. */
    private var inFlightHost: WeakReference<Activity>? = null

    fun markSplashFollowPending() {
        splashFollowPending = true
    }

    fun cancelPendingSplashFollow() {
        splashFollowPending = false
    }

    fun dispatchPendingSplashFollowIfNeeded(activity: FragmentActivity) {
        if (!splashFollowPending || !canHost(activity)) return
        // Cleared only after the page passes canHost, and before showing, so a repeat dispatch
        // shows nothing more.
        splashFollowPending = false
        Log.d(TAG, "dispatch splash follow on ${activity.javaClass.simpleName}")
        showInterstitials(activity, "splash_follow", 1) {}
    }

    /** Books one interstitial for the next page to resume after [activity]. */
    fun markNextActivityInterstitial(activity: Activity, scene: String) {
        pendingNextScene = scene
        pendingSource = WeakReference(activity)
    }

    /** Books one interstitial for whichever page resumes next, when the caller is leaving. */
    fun markNextActivityInterstitial(sourceTag: String) {
        pendingNextScene = sourceTag
        pendingSource = null
    }

    fun dispatchPendingNextActivityInterstitialIfNeeded(
        activity: FragmentActivity,
        onFinished: (() -> Unit)? = null
    ) {
        val scene = pendingNextScene ?: return
        // A refused host or the source page keeps the booking for a later page.
        if (!canHost(activity) || pendingSource?.get() === activity) return
        // Used up before showing, so the booking is dropped, not retried, when showInterstitials
        // skips because another interstitial is in flight.
        pendingNextScene = null
        pendingSource = null
        Log.d(TAG, "dispatch next-activity interstitial scene=$scene on ${activity.javaClass.simpleName}")
        showSceneInterstitial(activity, scene) { onFinished?.invoke() }
    }

    fun showSceneInterstitial(activity: FragmentActivity, scene: String, onFinished: () -> Unit) {
        showInterstitials(activity, scene, 1, onFinished)
    }

    /** Shows [count] interstitials one after another, then calls [onFinished] once. */
    fun showInterstitials(activity: FragmentActivity, scene: String, count: Int, onFinished: () -> Unit) {
        // Early exits call onFinished at once. With count 2, one ad shows, then the chain recurses
        // with 1, then with 0, which lands here.
        if (count <= 0 || hasTransitionInterstitialInFlight() || !canHost(activity)) {
            onFinished()
            return
        }
        inFlightHost = WeakReference(activity)
        Log.d(TAG, "show interstitial scene=$scene remaining=$count")
        // Stops a second callback for the same ad from starting the chain twice.
        var done = false
        activity.showInterstitial(callback = object : InterstitialCallback {
            override fun onAdNoNeed() = finish()
            override fun onAdClose() = finish()
            override fun onAdFail(code: Int, message: String) = finish()

            private fun finish() {
                if (done) return
                done = true
                // Frees the slot only if this page still owns it, so the next link in the chain
                // passes the in-flight check.
                if (inFlightHost?.get() === activity) inFlightHost = null
                showInterstitials(activity, scene, count - 1, onFinished)
            }
        })
    }

    /**
     * A collected or destroyed host frees the slot.
     */
    fun hasTransitionInterstitialInFlight(): Boolean =
        inFlightHost?.get()?.let { !it.isDestroyed } == true

    private fun canHost(activity: Activity): Boolean =
        !activity.isFinishing && !activity.isDestroyed && activity.javaClass.simpleName !in excludedHosts
}
