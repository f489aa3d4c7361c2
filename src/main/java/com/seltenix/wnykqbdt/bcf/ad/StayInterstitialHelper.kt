/*
 * Shows an interstitial ad once this activity has been visible in a non-blank scene for 15 seconds
 * in total, counting only time while it is visible and in the foreground. Visible time is saved
 * into accumulatedStayMs on pause or background and restarted from visibleStartMs on resume. A
 * main-thread Handler posts triggerRunnable after the remaining time. User interaction or a new
 * scene key resets the count to zero, and so does the end of each ad. onDestroy does nothing
 * unless onCreate ran first, and it removes the listener and pending callbacks.
 */
package com.seltenix.wnykqbdt.bcf.ad

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.belrarex.wxmap.utlis.TTInterstitialAdManager
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.InterstitialCallback
import com.selvoto.base.ad.showInterstitial

import kotlin.math.max

class StayInterstitialHelper(
    private val activity: FragmentActivity
) {

    companion object {
        /**
         * Visible time needed per scene; e.g. paused after 9000 ms, the next resume schedules the
         * trigger for 6000 ms.
         */
        private const val STAY_DURATION_MS = 15_000L
        /**
         * Wait before checking again while another activity is on top or an ad is already showing;
         * the count is not reset.
         */
        private const val RETRY_DELAY_MS = 800L
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val triggerRunnable = Runnable { triggerStayInterstitial() }
    /**
     * Going to the background stops timing the same way onPause does, so time spent outside the
     * app is not counted.
     */
    private val appStatusListener = object : BaseApplication.Companion.AppStatusListener {
        override fun onGoToBackground() {
            pauseTiming()
        }
    }

    private var created = false
    private var destroyed = false
    private var pageVisible = false
    private var showingStayAd = false
    private var sceneKey = ""
    /**
     * Time saved from earlier visible spans; the current span runs from visibleStartMs to now.
     */
    private var accumulatedStayMs = 0L
    /**
     * Zero means no visible span is running, so getVisibleDurationNow returns 0.
     */
    private var visibleStartMs = 0L

    fun onCreate() {
        // Stops the listener from being registered twice.
        if (created) return
        created = true
        BaseApplication.addAppStatusListener(appStatusListener)
    }

    fun onResume() {
        if (destroyed) return
        pageVisible = true
        // accumulatedStayMs is kept, so time from before the pause carries over.
        visibleStartMs = SystemClock.elapsedRealtime()
        scheduleTrigger()
    }

    fun onUserInteraction() {
        // Interaction is ignored while the stay ad is showing, so input during the ad cannot
        // restart the countdown.
        if (destroyed || !pageVisible || sceneKey.isBlank() || showingStayAd) return
        resetTimingInternal(restartIfVisible = true)
    }

    fun onPause() {
        pauseTiming()
    }

    fun onDestroy() {
        if (!created) return
        destroyed = true
        pauseTiming()
        mainHandler.removeCallbacksAndMessages(null)
        BaseApplication.removeAppStatusListener(appStatusListener)
        created = false
    }

    fun updateScene(sceneKey: String) {
        if (sceneKey.isBlank()) {
            this.sceneKey = ""
            resetTimingInternal(restartIfVisible = false)
            return
        }
        // Repeating the same key keeps the running count; only a different key resets it.
        if (TextUtils.equals(this.sceneKey, sceneKey)) return
        this.sceneKey = sceneKey
        resetTimingInternal(restartIfVisible = pageVisible)
    }

    private fun pauseTiming() {
        mainHandler.removeCallbacks(triggerRunnable)
        if (!pageVisible) return
        accumulatedStayMs += getVisibleDurationNow()
        visibleStartMs = 0L
        pageVisible = false
    }

    /**
     * When restartIfVisible is false, pageVisible is left as it was and only the timing values are
     * cleared.
     */
    private fun resetTimingInternal(restartIfVisible: Boolean) {
        mainHandler.removeCallbacks(triggerRunnable)
        accumulatedStayMs = 0L
        if (restartIfVisible && !destroyed) {
            pageVisible = true
            visibleStartMs = SystemClock.elapsedRealtime()
            scheduleTrigger()
        } else {
            visibleStartMs = 0L
        }
    }

    private fun scheduleTrigger() {
        mainHandler.removeCallbacks(triggerRunnable)
        // If the timer can't run, nothing stays scheduled until onResume, a scene change or the
        // end of an ad calls this again.
        if (!canRunTimer()) return
        val remaining = STAY_DURATION_MS - accumulatedStayMs
        // The remaining time is zero or less when saved time already reached 15000 ms while the
        // trigger was blocked, so the ad is tried right away.
        if (remaining <= 0L) {
            mainHandler.post(triggerRunnable)
            return
        }
        mainHandler.postDelayed(triggerRunnable, remaining)
    }

    private fun canRunTimer(): Boolean {
        return !destroyed
            && !showingStayAd
            && pageVisible
            && sceneKey.isNotBlank()
            && !activity.isFinishing
            && !activity.isDestroyed
            && BaseApplication.isForeground()
            && !InterstitialFlowHelper.hasTransitionInterstitialInFlight()
    }

    private fun triggerStayInterstitial() {
        // Checked again because state may have changed during the delay.
        if (!canRunTimer()) return

        val current = BaseApplication.currentActivity
        if (current != null && current != activity) {
            mainHandler.postDelayed(triggerRunnable, RETRY_DELAY_MS)
            return
        }

        if (TTInterstitialAdManager.getInstance().isAdShowing()) {
            mainHandler.postDelayed(triggerRunnable, RETRY_DELAY_MS)
            return
        }

        // Set before the ad shows, so canRunTimer blocks scheduling and onUserInteraction is
        // ignored until a callback arrives.
        showingStayAd = true
        accumulatedStayMs = 0L
        visibleStartMs = 0L

        activity.showInterstitial(
            callback = object : InterstitialCallback {
                override fun onAdNoNeed() {
                    onStayAdFinished()
                }

                override fun onAdClose() {
                    onStayAdFinished()
                }

                override fun onAdFail(code: Int, message: String) {
                    onStayAdFinished()
                }
            }
        )
    }

    private fun onStayAdFinished() {
        showingStayAd = false
        // If the page was paused during the ad, pageVisible is false and the next onResume
        // schedules the trigger instead.
        if (destroyed || !pageVisible || sceneKey.isBlank()) return
        visibleStartMs = SystemClock.elapsedRealtime()
        scheduleTrigger()
    }

    private fun getVisibleDurationNow(): Long {
        if (visibleStartMs <= 0L) return 0L
        // max keeps the result from going below zero.
        return max(0L, SystemClock.elapsedRealtime() - visibleStartMs)
    }
}
