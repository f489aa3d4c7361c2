package com.seltenix.wnykqbdt.bcf.ad

import androidx.fragment.app.FragmentActivity
import com.selvoto.base.util.AppMkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.BackendStandIn
import testing.initAds
import testing.play
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
        AppMkHelper.encode("agreed_privacy", true)
    }

    private fun activity(): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun adInitRunsTheChainOnceAndStoresTheBootstrapFlags() {
        backend.settings.adComplianceSplash = true
        val results = initAds()
        play(1000)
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
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(source)
        play(200)
        assertEquals(0, backend.reports.count { it.action == "showed" })

        val next = activity()
        var finished = 0
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(next) { finished++ }
        waitUntil { play(500); finished == 1 }
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(next) { finished++ }
        play(5000)
        assertEquals(1, finished)
        assertEquals(1, backend.reports.count { it.action == "showed" })

        InterstitialFlowHelper.markSplashFollowPending()
        InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(next)
        waitUntil { play(500); backend.reports.count { it.action == "showed" } == 2 }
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
        play(14_000)
        assertEquals(0, backend.reports.count { it.action == "showed" })
        waitUntil { play(1000); backend.reports.count { it.action == "showed" } == 1 }
        play(5000)
        assertEquals(1, backend.reports.count { it.action == "showed" })
    }
}
