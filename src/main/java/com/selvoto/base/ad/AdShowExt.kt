/*
 * Extension functions on FragmentActivity that show or preload splash, interstitial, rewarded
 * video, feed and banner ads through the TT mediation manager singletons. Each show function first
 * checks isAttribution(); when it is true, the caller gets onAdNoNeed and nothing is loaded.
 * Otherwise consumePreparedAdIdAndRun supplies an ad id, a track id and rule ids, and the matching
 * manager loads with a callback object. That object turns SDK events into reportShowed,
 * reportClicked, reportCompleted or reportError calls and into calls on the caller's callback. The
 * prepare functions use prepareAdId instead and load without a caller callback, while feed and
 * banner first try to reuse an ad the manager already holds.
 */
package com.selvoto.base.ad

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.belrarex.wxmap.utlis.TTInterstitialAdManager
import com.belrarex.wxmap.utlis.TTMediationBannerAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.belrarex.wxmap.utlis.TTMediationRewardVideoAdManager
import com.belrarex.wxmap.utlis.TTMediationSplashAdManager
import com.selvoto.base.bean.AdType
import com.selvoto.base.ext.isAttribution

/**
 * Lays a full-screen FrameLayout over the window's decor view and has the splash manager load and
 * show into it. The layer is removed again on render or load failure, close, time-over, click jump
 * or skip. callback may be null, and a failure to get an ad id reaches onAdFail with the code and
 * message from consumePreparedAdIdAndRun.
 */
fun FragmentActivity.showSplash(
    adType: String = AdType.SPLASH.reportKey,
    callback: SplashCallback? = null
) {
    // No ad id is consumed on this path, so a prepared id stays available for a later call.
    if (isAttribution()) {
        Log.d("SplashAdTrace", "showSplash skip by isAttribution adType=$adType")
        callback?.onAdNoNeed()
        return
    }
    Log.d("SplashAdTrace", "showSplash start adType=$adType")
    consumePreparedAdIdAndRun(adType, { aid, tid, rulesIds ->
        Log.d(
            "SplashAdTrace",
            "showSplash adIdReady aid=$aid tid=$tid rulesCount=${rulesIds.size}"
        )
        // Adding the container to the decor view places it above the activity's whole content
        // instead of inside any layout of the caller.
        val decorView = window.decorView as ViewGroup
        val adContainer = FrameLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Stays GONE until onAdRenderSuccess, so a load that fails never leaves a blank
            // overlay on screen.
            visibility = View.GONE
        }
        decorView.addView(adContainer)
        // Render success and onAdShow both mean the splash is on screen; the show is reported once.
        var splashShowReported = false

        // Every terminal callback calls this, sometimes after another one already has;
        // ViewGroup.removeView ignores a view that is no longer a child, so a repeat call does
        // nothing.
        fun removeSplashContainer() {
            adContainer.removeAllViews()
            decorView.removeView(adContainer)
        }

        TTMediationSplashAdManager.getInstance().loadAndShowSplashAd(
            this,
            adContainer,
            aid,
            rulesIds,
            3500,
            object : TTMediationSplashAdManager.SplashAdCallback {
                override fun onAdRenderSuccess(ecpmInfo: MediationAdEcpmInfo?) {
                    Log.d(
                        "SplashAdTrace",
                        "showSplash renderSuccess ecpm=${ecpmInfo?.getEcpm()} sdk=${ecpmInfo?.getSdkName()}"
                    )
                    adContainer.visibility = View.VISIBLE
                    // The report key here is always the splash key, even when a different adType
                    // was passed to pick the ad id.
                    if (!splashShowReported) reportShowed(tid, ecpmInfo, AdType.SPLASH.reportKey)
                    splashShowReported = true
                }

                // A render failure carries no code, so -1 is used both for the report and for the
                // caller.
                override fun onAdRenderFail(message: String) {
                    Log.d("SplashAdTrace", "showSplash renderFail message=$message")
                    removeSplashContainer()
                    reportError(message, -1, AdType.SPLASH.reportKey)
                    callback?.onAdFail(-1, message)
                }

                override fun onAdLoadFail(code: Int, message: String) {
                    Log.d("SplashAdTrace", "showSplash loadFail code=$code message=$message")
                    removeSplashContainer()
                    reportError(message, code, AdType.SPLASH.reportKey)
                    callback?.onAdFail(code, message)
                }

                override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                    Log.d(
                        "SplashAdTrace",
                        "showSplash onAdShow ecpm=${ecpmInfo?.getEcpm()} sdk=${ecpmInfo?.getSdkName()}"
                    )
                    if (!splashShowReported) reportShowed(tid, ecpmInfo, AdType.SPLASH.reportKey)
                    splashShowReported = true
                    // Only onAdShow forwards the show to the caller; render success just reveals
                    // the container and reports.
                    callback?.onAdShow()
                }

                override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                    reportClicked(tid, ecpmInfo, AdType.SPLASH.reportKey)
                    callback?.onAdClick()
                }

                // Of the teardown events only close is forwarded to the caller; time-over, click
                // jump and skip below remove the overlay silently.
                override fun onAdClose(ad: CSJSplashAd?, closeType: Int) {
                    Log.d("SplashAdTrace", "showSplash onAdClose closeType=$closeType")
                    removeSplashContainer()
                    callback?.onAdClose()
                }

                override fun onAdTimeOver(ad: CSJSplashAd?) {
                    removeSplashContainer()
                }

                override fun onAdClickJump(ad: CSJSplashAd?) {
                    removeSplashContainer()
                }

                override fun onAdSkip(ad: CSJSplashAd?) {
                    removeSplashContainer()
                }
            }
        )
    }) { code, message ->
        Log.d("SplashAdTrace", "showSplash adIdFail code=$code message=$message")
        // No container was added on this path and reportError is not called, so only the caller
        // learns of the failure.
        callback?.onAdFail(code, message)
    }
}


/**
 * Preloads a splash so a later showSplash can use it; reason is passed to prepareAdId as a label,
 * the track id is ignored, and nothing tells the caller whether the preload worked.
 */
fun FragmentActivity.prepareSplash(
    adType: String = AdType.SPLASH.reportKey,
    reason: String = "准备下一个开屏",
) {
    if (isAttribution()) return
    prepareAdId(adType, reason) { aid, _, rulesIds ->
        TTMediationSplashAdManager.getInstance().preloadSplashAd(this, aid, rulesIds)
    }
}

/**
 * Starts a background interstitial load for a later showInterstitial, with an empty callback
 * object, so load results are not reported from here.
 */
fun FragmentActivity.prepareInterstitial(
    adType: String = AdType.INTERSTITIAL.reportKey,
    reason: String = "准备插屏",
) {
    if (isAttribution()) return
    val manager = TTInterstitialAdManager.getInstance()
    // Asks for no ad id while the manager already has an ad available, loading or showing.
    if (manager.isAdAvailable() || manager.isAdLoading() || manager.isAdShowing()) return
    prepareAdId(adType, reason) { aid, _, rulesIds ->
        manager.loadInterstitialFullAd(
            this,
            aid,
            rulesIds,
            object : TTInterstitialAdManager.InterstitialFullAdCallback {},
            false
        )
    }
}

/**
 * Loads an interstitial and shows it on the first of two ready events, onAdLoaded or onAdCached.
 * maxShowDelayMs, when not null, limits the wait from the moment the ad id is ready. For example,
 * with 3000 and the first ready event at 3200 ms, the caller gets onAdFail(-2) and nothing is
 * shown.
 */
fun FragmentActivity.showInterstitial(
    adType: String = AdType.INTERSTITIAL.reportKey,
    callback: InterstitialCallback? = null,
    maxShowDelayMs: Long? = null
) {
    if (isAttribution()) {
        callback?.onAdNoNeed()
        return
    }
    consumePreparedAdIdAndRun(adType, { aid, tid, rulesIds ->
        val requestStartAt = System.currentTimeMillis()
        val manager = TTInterstitialAdManager.getInstance()
        // Shared by both ready callbacks, so only the first of them leads to a show or a timeout.
        var hasShowRequested = false
        Log.d(
            "PalmInterstitialTiming",
            "showInterstitial: adIdReady aid=$aid tid=$tid elapsedMs=${System.currentTimeMillis() - requestStartAt} rulesCount=${rulesIds.size}"
        )

        // 只请求展示一次，超过最大延迟则放弃展示
        fun tryShowInterstitial() {
            if (hasShowRequested) return
            val elapsedMs = System.currentTimeMillis() - requestStartAt
            // Set before the delay check, so a timed-out attempt also ends here and -2 is
            // reported once.
            hasShowRequested = true
            // Null means no limit, and the check is strictly greater: with a limit of 3000, an
            // elapsed 3000 still shows and 3001 gives up.
            if (maxShowDelayMs != null && elapsedMs > maxShowDelayMs) {
                reportError("插屏展示超时放弃", -2, AdType.INTERSTITIAL.reportKey)
                callback?.onAdFail(-2, "插屏展示超时放弃")
                return
            }
            Log.d(
                "PalmInterstitialTiming",
                "showInterstitial: callShow aid=$aid tid=$tid elapsedMs=$elapsedMs maxShowDelayMs=$maxShowDelayMs"
            )
            manager.showInterstitialFullAd(this)
        }

        val callbackHandler = object : TTInterstitialAdManager.InterstitialFullAdCallback {
            override fun onAdLoaded(ad: TTFullScreenVideoAd, ecpmInfo: MediationAdEcpmInfo?) {
                val loadedElapsedMs = System.currentTimeMillis() - requestStartAt
                Log.d(
                    "PalmInterstitialTiming",
                    "showInterstitial: onAdLoaded aid=$aid tid=$tid elapsedMs=$loadedElapsedMs"
                )
                // The show from onAdLoaded runs in a later main-looper message, while onAdCached
                // calls tryShowInterstitial directly on whichever thread delivers it.
                Handler(Looper.getMainLooper()).post {
                    tryShowInterstitial()
                }
            }

            override fun onAdCached() {
                val cachedElapsedMs = System.currentTimeMillis() - requestStartAt
                Log.d(
                    "PalmInterstitialTiming",
                    "showInterstitial: onAdCached aid=$aid tid=$tid elapsedMs=$cachedElapsedMs"
                )
                tryShowInterstitial()
            }

            override fun onAdLoadFail(code: Int, message: String) {
                val failElapsedMs = System.currentTimeMillis() - requestStartAt
                Log.d(
                    "PalmInterstitialTiming",
                    "showInterstitial: onAdLoadFail aid=$aid tid=$tid elapsedMs=$failElapsedMs code=$code message=$message"
                )
                // A load failure after the ad id was obtained is reported with the manager's own
                // code before the caller is told.
                reportError(message, code, AdType.INTERSTITIAL.reportKey)
                callback?.onAdFail(code, message)
            }

            override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                val showElapsedMs = System.currentTimeMillis() - requestStartAt
                Log.d(
                    "PalmInterstitialTiming",
                    "showInterstitial: onAdShow aid=$aid tid=$tid elapsedMs=$showElapsedMs"
                )
                reportShowed(tid, ecpmInfo, AdType.INTERSTITIAL.reportKey)
                callback?.onAdShow()
            }

            // A show failure goes only to the caller, with -1, and is not passed to reportError.
            override fun onAdShowFail(message: String) {
                callback?.onAdFail(-1, message)
            }

            override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                reportClicked(tid, ecpmInfo, AdType.INTERSTITIAL.reportKey)
                callback?.onAdClick()
            }

            override fun onAdClose() {
                callback?.onAdClose()
            }

            override fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {
                reportCompleted(tid, ecpmInfo, AdType.INTERSTITIAL.reportKey)
                callback?.onVideoComplete()
            }

            override fun onAdSkip() {
                callback?.onAdSkip()
            }
        }
        // The callbacks capture tid, requestStartAt and hasShowRequested, so each call to
        // showInterstitial keeps its own timing and once-only state.
        manager.loadInterstitialFullAd(this, aid, rulesIds, callbackHandler)
    }) { code, message ->
        callback?.onAdFail(code, message)
    }
}


/**
 * Loads a rewarded video and shows it only from onAdCached. onAdLoaded, onVideoError and
 * onRewardVerify are ignored, so the reward reaches the caller only through onRewardArrived's
 * validity flag.
 */
fun FragmentActivity.showRewardVideo(
    adType: String = AdType.REWARDED_VIDEO.reportKey,
    callback: RewardCallback? = null
) {
    if (isAttribution()) {
        callback?.onAdNoNeed()
        return
    }
    consumePreparedAdIdAndRun(adType, { aid, tid, rulesIds ->
        val manager = TTMediationRewardVideoAdManager.getInstance()
        val rewardVideoCallback = object : TTMediationRewardVideoAdManager.RewardVideoAdCallback {
            override fun onAdLoaded(ad: TTRewardVideoAd, ecpmInfo: MediationAdEcpmInfo?) = Unit
            override fun onVideoError() = Unit
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) = Unit

            override fun onAdLoadFail(code: Int, message: String) {
                reportError(message, code, AdType.REWARDED_VIDEO.reportKey)
                callback?.onAdFail(code, message)
            }

            // this@showRewardVideo is needed because plain this here is the anonymous callback
            // object, not the activity.
            override fun onAdCached() {
                manager.showRewardVideoAd(this@showRewardVideo)
            }

            override fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {
                reportShowed(tid, ecpmInfo, AdType.REWARDED_VIDEO.reportKey)
                callback?.onAdShow()
            }

            override fun onAdShowFail(message: String) {
                callback?.onAdFail(-1, message)
            }

            override fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {
                reportClicked(tid, ecpmInfo, AdType.REWARDED_VIDEO.reportKey)
                callback?.onAdClick()
            }

            override fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {
                reportCompleted(tid, ecpmInfo, AdType.REWARDED_VIDEO.reportKey)
                callback?.onVideoComplete()
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?,
                ecpmInfo: MediationAdEcpmInfo?
            ) {
                // Only the validity flag is passed on; reward type, extra bundle and ecpm info are
                // dropped.
                callback?.onRewardArrived(isRewardValid)
            }

            override fun onAdSkip() {
                callback?.onAdSkip()
            }

            override fun onAdClose() {
                callback?.onAdClose()
            }
        }
        manager.loadRewardVideoAd(this, aid, rulesIds = rulesIds, callback = rewardVideoCallback)
    }) { code, message ->
        callback?.onAdFail(code, message)
    }

}

/**
 * Puts a feed ad into container, reusing one that the manager for this container already holds
 * unless forceReload is set. Otherwise it consumes an ad id, stores the track id on the manager
 * and loads at width by height. Show reporting and caller notification each happen at most once
 * per call.
 */
fun FragmentActivity.showFeed(
    container: FrameLayout,
    adType: String = AdType.FEED.reportKey,
    width: Float = 320f,
    height: Float = 200f,
    callback: FeedCallback? = null,
    forceReload: Boolean = false,
) {
    if (isAttribution()) {
        callback?.onAdNoNeed()
        return
    }
    val manager = TTMediationFeedAdManager.getOrCreate(container)
    var feedShowReported = false

    // A show is reported only once the manager has a non-blank track tid; until then the flag
    // stays false, so a later event can still report.
    fun reportFeedShowOnce(ecpmInfo: MediationAdEcpmInfo?) {
        if (feedShowReported) return
        val tid = manager.getTrackTid()
        if (tid.isNullOrBlank()) return
        feedShowReported = true
        reportShowed(tid, ecpmInfo, AdType.FEED.reportKey)
    }

    // The caller hears of the show once per showFeed call too, whether showFeedAd or the SDK's
    // own onAdShow tells of it first.
    var feedShowNotified = false

    fun notifyFeedShowOnce() {
        if (feedShowNotified) return
        feedShowNotified = true
        callback?.onAdShow()
    }

    val feedAdCallback = object : TTMediationFeedAdManager.FeedAdCallback {
        // The loaded ad is placed right away, and a successful placement already notifies the
        // caller; the SDK's later onAdShow then adds only the report.
        override fun onAdLoaded(adList: List<TTNativeExpressAd>, ecpmInfo: MediationAdEcpmInfo?) {
            val show = manager.showFeedAd(this@showFeed, container, 0)
            if (show) notifyFeedShowOnce()
            else callback?.onAdFail(-1, "信息流展示失败")
        }

        override fun onAdLoadFail(code: Int, message: String) {
            reportError(message, code, AdType.FEED.reportKey)
            callback?.onAdFail(code, message)
        }

        override fun onAdShowFail(message: String) {
            callback?.onAdFail(-1, message)
        }

        override fun onAdShow(
            ad: TTNativeExpressAd,
            view: View?,
            ecpmInfo: MediationAdEcpmInfo?
        ) {
            reportFeedShowOnce(ecpmInfo)
            notifyFeedShowOnce()
        }

        override fun onAdClick(
            ad: TTNativeExpressAd,
            view: View?,
            ecpmInfo: MediationAdEcpmInfo?
        ) {
            manager.getTrackTid()?.let { tid -> reportClicked(tid, ecpmInfo, AdType.FEED.reportKey) }
            callback?.onAdClick()
        }

        override fun onAdClose(ad: TTNativeExpressAd) {
            callback?.onAdClose()
        }
    }
    // Installed before the reuse attempt and the load, so the manager holds this call's callback
    // whichever path follows.
    manager.updateCallback(feedAdCallback)

    // With forceReload false and a reusable ad present, the ad is placed directly and no ad id is
    // consumed; if showFeedAd returns false, the code falls through to a fresh load.
    val shouldLoadNewAd = forceReload || !manager.hasReusableAd()
    val shown = !shouldLoadNewAd && manager.showFeedAd(this, container, 0)
    if (shown) {
        // No ecpm info is at hand on reuse, so the show is reported with null.
        reportFeedShowOnce(null)
        notifyFeedShowOnce()
        return
    }

    consumePreparedAdIdAndRun(adType, { aid, tid, rulesIds ->
        manager.updateTrackTid(tid)
        manager.loadFeedAd(this, aid, width, height, 1, rulesIds, feedAdCallback)
    }) { code, message ->
        callback?.onAdFail(code, message)
    }
}


/**
 * Shows a banner in container. It reuses the manager's current ad when the banner was last shown
 * in this activity and no reload is forced. Otherwise it resets the manager's loading state,
 * consumes an ad id and loads. While the manager is dismissing, the caller gets onAdFail(-1) and
 * nothing happens.
 */
fun FragmentActivity.showBanner(
    container: FrameLayout,
    adType: String = AdType.BANNER.reportKey,
    callback: BannerCallback? = null,
    forceReload: Boolean = false,
) {
    Log.d(
        "HomeBannerTrace",
        "showBanner called activity=${this::class.java.simpleName} forceReload=$forceReload"
    )
    if (isAttribution()) {
        Log.d("HomeBannerTrace", "showBanner skip by isAttribution")
        callback?.onAdNoNeed()
        return
    }
    val manager = TTMediationBannerAdManager.getInstance()
    if (manager.isDismissing) {
        Log.d("HomeBannerTrace", "showBanner skip by isDismissing")
        callback?.onAdFail(-1, "广告正在关闭中")
        return
    }
    // For example, a banner last shown in another activity makes needForceReload true even with
    // forceReload false, so reuse is skipped and loading is reset.
    val needForceReload = forceReload || !manager.isLastShowActivity(this)
    Log.d(
        "HomeBannerTrace",
        "showBanner needForceReload=$needForceReload isLastShowActivity=${manager.isLastShowActivity(this)} " +
            "isLoading=${manager.isLoading()} hasReusableAd=${manager.hasReusableAd()}"
    )
    var bannerShowReported = false

    // Same once-per-call guard as the feed path: the report waits for a non-blank track tid from
    // the manager.
    fun reportBannerShowOnce(ecpmInfo: MediationAdEcpmInfo?) {
        if (bannerShowReported) return
        val tid = manager.getTrackTid()
        if (tid.isNullOrBlank()) return
        bannerShowReported = true
        reportShowed(tid, ecpmInfo, AdType.BANNER.reportKey)
    }

    val bannerAdCallback = object : TTMediationBannerAdManager.BannerAdCallback {
        override fun onAdLoadFail(code: Int, message: String) {
            reportError(message, code, AdType.BANNER.reportKey)
            callback?.onAdFail(code, message)
        }

        // An ad the manager reports as already on screen counts as a show for both the report and
        // the caller.
        override fun onAdAlreadyShowing(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
            reportBannerShowOnce(ecpmInfo)
            callback?.onAdShow()
        }

        override fun onAdLoaded(ad: TTNativeExpressAd, ecpmInfo: MediationAdEcpmInfo?) {
            // checkShowing is off when a reload was forced, so the newly loaded ad is shown instead
            // of whatever view the manager still holds.
            val shown = manager.showBannerAd(
                this@showBanner,
                container,
                checkShowing = !needForceReload
            )
            // A successful placement after load only reports; the caller's onAdShow waits for the
            // SDK's onAdShow. That callback calls it each time, with no once-only guard like the
            // feed path has.
            if (shown) reportBannerShowOnce(ecpmInfo)
            else callback?.onAdFail(-1, "Banner展示失败")
        }

        override fun onAdShow(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            reportBannerShowOnce(ecpmInfo)
            callback?.onAdShow()
        }

        override fun onAdClick(view: View?, ecpmInfo: MediationAdEcpmInfo?) {
            manager.getTrackTid()?.let { tid -> reportClicked(tid, ecpmInfo, AdType.BANNER.reportKey) }
            callback?.onAdClick()
        }

        override fun onAdClose() {
            callback?.onAdClose()
        }

        override fun onAdShowFail(message: String) {
            callback?.onAdFail(-1, message)
        }
    }
    manager.updateCallback(bannerAdCallback)
    // Reuse needs all three conditions; a false showBannerAd result falls through to a new load.
    val reused = !needForceReload && manager.hasReusableAd() && manager.showBannerAd(
        this,
        container
    )
    if (reused) {
        Log.d("HomeBannerTrace", "showBanner reused existing ad, return")
        // On reuse, the ecpm info comes from the manager's current ad, since no load event
        // supplies it.
        reportBannerShowOnce(manager.getCurrentAdEcpmInfo())
        callback?.onAdShow()
        return
    }

    if (needForceReload) {
        Log.d("HomeBannerTrace", "showBanner needForceReload=true, forceResetLoading")
        // Runs only when a reload is needed, before the ad id is consumed and loadBannerAd is
        // called with forceReload = true.
        manager.forceResetLoading()
    }
    Log.d("HomeBannerTrace", "showBanner consumePreparedAdIdAndRun start")
    consumePreparedAdIdAndRun(adType, { aid, tid, rulesIds ->
        Log.d("HomeBannerTrace", "showBanner consumePreparedAdIdAndRun onSuccess aid=$aid forceReload=$needForceReload")
        // The track tid must be on the manager before loading, since the show and click reports
        // read it from there.
        manager.updateTrackTid(tid)
        manager.loadBannerAd(
            this,
            aid,
            rulesIds = rulesIds,
            forceReload = needForceReload,
            callback = bannerAdCallback
        )
    }) { code, message ->
        Log.d("HomeBannerTrace", "showBanner consumePreparedAdIdAndRun onFail code=$code message=$message")
        callback?.onAdFail(code, message)
    }
}



/**
 * Kotlin prefers a candidate that needs no default arguments, so showBanner(container) binds to
 * this overload rather than the full one, giving a null callback and no forced reload.
 */
@Deprecated("请显式提供callback")
fun FragmentActivity.showBanner(container: FrameLayout) =
    showBanner(container, AdType.BANNER.reportKey, null, false)

/**
 * Likewise, showBanner(container, adType) resolves here and passes a null callback.
 */
@Deprecated("请显式提供callback")
fun FragmentActivity.showBanner(container: FrameLayout, adType: String) =
    showBanner(container, adType, null, false)

/**
 * A positional three-argument call also lands here, because the full overload would still need the
 * forceReload default.
 */
@Deprecated("请显式提供callback")
fun FragmentActivity.showBanner(
    container: FrameLayout,
    adType: String,
    callback: BannerCallback?
) = showBanner(container, adType, callback, false)
