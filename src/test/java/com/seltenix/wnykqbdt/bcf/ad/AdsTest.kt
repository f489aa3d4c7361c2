/*
 * Robolectric tests of the ad layer against the shared BackendStandIn, whose recorded reports are
 * counted by action to see how many ads actually showed. They cover SDK start-up, the one-shot
 * bookings in InterstitialFlowHelper, the stay interstitial, queueing of interstitial loads, ad-id
 * runs bound to a page's life and feed ads reused across containers. Each test advances with play
 * and polls with waitUntil.
 */
package com.seltenix.wnykqbdt.bcf.ad

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.belrarex.wxmap.utlis.TTInterstitialAdManager
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.consumePreparedAdIdAndRun
import com.selvoto.base.base.TTAdManager
import com.selvoto.base.bean.TTAdConfigBean
import com.selvoto.base.util.AppMkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.BackendStandIn
import testing.initAds
import testing.play
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        // Reset for each test so reports left by an earlier test are not counted.
        backend = BackendStandIn.shared().reset()
        // Consent is stored before each test starts the ads.
        AppMkHelper.encode("agreed_privacy", true)
    }

    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun adInitRunsTheChainOnceAndStoresTheBootstrapFlags() {
        backend.settings.adComplianceSplash = true
        val results = initAds()
        play(1000)
        // Exactly one outcome, a success with no error, for the whole init and start chain.
        assertEquals(listOf(true to null), results)
        assertTrue(AppMkHelper.decodeBoolean("IS_AD_OPEN"))
        assertTrue(AppMkHelper.decodeBoolean("IS_AD_COMPLIANCE_SPLASH"))
        assertTrue(AppMkHelper.decodeString("APP_SIGN_KEY").isNotEmpty())
    }

    @Test
    fun pendingInterstitialsShowOnceOnTheNextPage() {
        initAds()
        val source = activity()
        InterstitialFlowHelper.markNextActivityInterstitial(source, "enter_next")
        // Dispatch on the source page itself must show nothing and leave the booking in place.
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(source)
        play(200)
        assertEquals(0, backend.reports.count { it.action == "showed" })

        val next = activity()
        var finished = 0
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(next) { finished++ }
        waitUntil { play(500); finished == 1 }
        // The booking was used up, so this second dispatch neither shows nor calls back.
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(next) { finished++ }
        play(5000)
        assertEquals(1, finished)
        assertEquals(1, backend.reports.count { it.action == "showed" })

        InterstitialFlowHelper.markSplashFollowPending()
        InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(next)
        waitUntil { play(500); backend.reports.count { it.action == "showed" } == 2 }
        // The first dispatch cleared the splash-follow flag, so the count stays at 2.
        InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(next)
        play(5000)
        assertEquals(2, backend.reports.count { it.action == "showed" })
    }

    @Test
    fun aPageLeftUntouchedForTheStayTimeGetsOneInterstitial() {
        initAds()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val helper = StayInterstitialHelper(controller.get())
        helper.onCreate()
        helper.updateScene("stay_test")
        helper.onResume()
        // No show within 14 000 ms of play; one shows later, and no more over the next 5 000 ms.
        play(14_000)
        assertEquals(0, backend.reports.count { it.action == "showed" })
        waitUntil { play(1000); backend.reports.count { it.action == "showed" } == 1 }
        play(5000)
        assertEquals(1, backend.reports.count { it.action == "showed" })
    }

    @Test
    fun aFirstSdkInitReportsItsInitThenItsStart() {
        // Reset so this init counts as a first one.
        TTAdManager.reset()
        val events = mutableListOf<String>()
        TTAdManager.init(RuntimeEnvironment.getApplication(), TTAdConfigBean("app"), object : TTAdManager.InitCallback {
            override fun onInitFailed(error: String) { events += "initFailed" }
            override fun onInitSuccess() { events += "init" }
            override fun onStartFailed(error: String) { events += "startFailed" }
            override fun onStartSuccess() { events += "start" }
        })
        play(100)
        assertEquals(listOf("init", "start"), events)
        // After that first init, initAds still reports one success.
        assertEquals(listOf(true to null), initAds())
    }

    @Test
    fun aCallerQueuedBehindAnInterstitialLoadAlsoHearsItCached() {
        // The singleton is destroyed first so no cached or loading ad from another test is reused.
        val manager = TTInterstitialAdManager.getInstance().also { it.destroy() }
        val cached = mutableListOf<String>()
        fun caller(name: String) = object : TTInterstitialAdManager.InterstitialFullAdCallback {
            override fun onAdCached() { cached += name }
        }
        val page = activity()
        manager.loadInterstitialFullAd(page, "stand-in-interstitial", callback = caller("first"))
        // Issued before play, while the first load is still pending, so this caller joins that
        // load.
        manager.loadInterstitialFullAd(page, "stand-in-interstitial", callback = caller("queued"))
        play(100)
        assertEquals(listOf("first", "queued"), cached)
    }

    @Test
    fun aTidRequestOfAClosedPageRunsNothingForIt() {
        initAds()
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        var ran = 0
        page.get().consumePreparedAdIdAndRun("10001", { _, _, _ -> ran++ }) { _, _ -> ran++ }
        // The page is destroyed before any time passes, so neither lambda may run.
        page.pause().stop().destroy()
        // Real time passes as well as played time before the check.
        Thread.sleep(500)
        play(1000)
        assertEquals(0, ran)
    }

    @Test
    fun aNewFeedAdLeavesTheOldOneStillOnScreenElsewhereWorking() {
        val page = activity()
        val decor = page.window.decorView as ViewGroup
        // Both containers are attached to the decor view so the rendered ads sit in the window.
        val first = FrameLayout(page).also { decor.addView(it) }
        val second = FrameLayout(page).also { decor.addView(it) }
        val manager = TTMediationFeedAdManager.getOrCreate(first)
        var clicks = 0
        val callback = object : TTMediationFeedAdManager.FeedAdCallback {
            override fun onAdClick(ad: TTNativeExpressAd, view: View?, ecpmInfo: MediationAdEcpmInfo?) { clicks++ }
        }
        fun load() { manager.loadFeedAd(page, "stand-in-feed", adCount = 2, callback = callback); play(100) }

        load()
        // Two ads were loaded, and one is placed in each container.
        assertEquals(2, manager.showAllFeedAds(page, listOf(first, second)))
        play(100)
        // A new ad renders in the first container: the old one still shown in the second works on.
        load()
        // The new ad goes into the first container; the click below targets the view still in the
        // second, left from the first load, and it must reach the callback once.
        manager.showFeedAd(page, first, 0)
        play(100)
        (second.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertEquals(1, clicks)
    }
}
