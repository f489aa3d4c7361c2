/*
 * Runs chains of splash ads on a FragmentActivity: one round for a hot start, and up to two for a
 * cold start through showDoubleSplash. startHotSplash filters out unusable hosts and uses
 * hotSplashShowing so that only one hot chain runs at a time. After the splash it runs an
 * interstitial step whose callback calls finishHotSplash to release the flag. showSplashRound
 * requests one ad through showSplash. Its callbacks feed two closures that share a handled flag,
 * so each round either completes the chain or starts the next round, and does so at most once.
 */
package com.seltenix.wnykqbdt.bcf.ad

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.selvoto.base.ad.SplashCallback
import com.selvoto.base.ad.showSplash
import com.selvoto.base.bean.AdType
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 开屏广告链辅助类：
 * 1. 只有存在可用 FragmentActivity 宿主时才允许请求广告，避免 SDK 内部引用 null Activity；
 * 2. 冷启动 / 回前台开屏都通过同一条链路展示。
 */
object SplashAdFlowHelper {
    private const val TAG = "PalmSplashAdFlow"
    private const val SPLASH_ROUND_DELAY_MS = 1000L
    /**
     * Set from false to true only by the compareAndSet in startHotSplash, and reset only by
     * finishHotSplash.
     */
    private val hotSplashShowing = AtomicBoolean(false)

    /**
     * 热启动开屏：
     * 1. 需要先判断回前台触发时的顶层页面，UI 默认按单次开屏处理；
     * 2. 顶层页面不是 FragmentActivity 时直接跳过，避免 SDK 内部拿到 null；
     * 3. 同一时刻只允许一条热启动开屏链运行；
     * 4. 热启动开屏链结束后继续展示插屏广告。
     */
    fun startHotSplash(activity: Activity) {
        val hostActivity = activity as? FragmentActivity
        if (hostActivity == null) {
            Log.d(TAG, "startHotSplash: skip, top activity is not FragmentActivity")
            return
        }
        if (hostActivity.isFinishing || hostActivity.isDestroyed) {
            Log.d(TAG, "startHotSplash: skip, host finishing or destroyed")
            return
        }
        if (!hotSplashShowing.compareAndSet(false, true)) {
            Log.d(TAG, "startHotSplash: skip, hot splash already showing")
            return
        }
        Log.d(TAG, "startHotSplash: show on top activity=${hostActivity.javaClass.simpleName}")
        showSingleSplash(hostActivity) {
            // The hot-splash flag is released only when this interstitial callback runs; until
            // then every later startHotSplash call is skipped.
            InterstitialFlowHelper.showInterstitials(hostActivity, "hot_splash_follow", 1) {
                finishHotSplash()
            }
        }
    }

    /**
     * 单次开屏：
     * 1. 直接挂载到当前宿主页面；
     * 2. show 回调与 onAdClose 只会收敛一次；
     * 3. 主动点击跳转、AdClose 后续回调或异常分支统一收敛，避免重复续流导致重复加载下一次。
     */
    fun showSingleSplash(activity: FragmentActivity, onComplete: () -> Unit) {
        // Round 1 of a maximum of 1, so a normal close reaches round >= maxRound and completes.
        showSplashRound(activity, 1, 1, onComplete)
    }

    fun finishHotSplash() {
        hotSplashShowing.set(false)
    }

    /**
     * 冷启动双次开屏：
     * 只有第 1 次已展示且没有发生主动跳转时，关闭后才继续第 2 次；
     * 每次 close 都只允许收敛一次，避免重复进入下一轮或重复完成。
     */
    fun showDoubleSplash(activity: FragmentActivity, onComplete: () -> Unit) {
        // Round 1 of a maximum of 2: a shown, unclicked first ad leads to a second round after the
        // delay.
        showSplashRound(activity, 1, 2, onComplete)
    }

    internal fun showSplashRound(
        activity: FragmentActivity,
        round: Int,
        maxRound: Int,
        onComplete: () -> Unit
    ) {
        // Per-round state captured by the callback object; each recursive round gets fresh copies.
        var handled = false
        var hasShown = false
        var clickJumped = false
        val performComplete = {
            if (!handled) {
                handled = true
                onComplete()
            }
        }

        /**
         * 只有收到 AdClose（且已展示、未点击跳转）后才进入下一轮；
         * 点击跳转或失败等分支直接完成整条开屏链，不再续流。
         */
        val performNextOrComplete = {
            if (!handled) {
                handled = true
                // Worked example: round 1 of 2 with a live host posts round 2; in round 2 of 2, 2
                // >= 2, so the chain completes.
                if (activity.isFinishing || activity.isDestroyed || round >= maxRound) {
                    onComplete()
                } else {
                    // The next round starts 1000 ms after the close, on the main thread; a host
                    // that finished meanwhile completes the chain instead.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            if (activity.isFinishing || activity.isDestroyed) onComplete()
                            else showSplashRound(activity, round + 1, maxRound, onComplete)
                        },
                        SPLASH_ROUND_DELAY_MS
                    )
                }
            }
        }
        Log.d(TAG, "showSplashRound: round=$round")
        activity.showSplash(
            adType = AdType.SPLASH.reportKey,
            callback = object : SplashCallback {
                override fun onAdShow() {
                    Log.d(TAG, "showSplashRound: onAdShow round=$round")
                    hasShown = true
                }

                override fun onAdClick() {
                    clickJumped = true
                    Log.d(TAG, "showSplashRound: onAdClick round=$round")
                }

                override fun onAdClose() {
                    Log.d(TAG, "showSplashRound: onAdClose round=$round clickJumped=$clickJumped")
                    // A close after a click, or a close with no prior show, ends the whole chain;
                    // only a shown, unclicked ad moves on to the next round.
                    if (clickJumped || !hasShown) {
                        performComplete()
                    } else {
                        performNextOrComplete()
                    }
                }

                override fun onAdFail(code: Int, message: String) {
                    Log.d(
                        TAG,
                        "showSplashRound: fail round=$round code=$code message=$message"
                    )
                    // A failure in any round ends the chain without trying further rounds.
                    performComplete()
                }

                override fun onAdNoNeed() {
                    Log.d(TAG, "showSplashRound: onAdNoNeed round=$round")
                    // Handled like a failure: the chain completes with no further rounds.
                    performComplete()
                }
            }
        )
    }
}
