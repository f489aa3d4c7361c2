/*
 * Robolectric tests that open the app's real pages and check the ads they trigger against reports
 * recorded by BackendStandIn, counted per ad class string through shows. Pages opened with open
 * are remembered in pages, so tearDown can close them all after letting ads finish. Consent is set
 * and ads are started before each test.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.ComponentCallbacks2
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.seltenix.wnykqbdt.bcf.App
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import standin.BackendStandIn
import testing.initAds
import testing.play
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
        PalmPreferences.agreedPrivacy = true
        initAds()
    }

    /**
     * Every controller opened in a test, closed in tearDown.
     */
    private val pages = mutableListOf<ActivityController<out FragmentActivity>>()

    private fun <T : FragmentActivity> open(type: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(type).setup().also { pages += it }

    /** Ads on screen play to their end and pages close, as a user leaving the app would. */
    @After
    fun tearDown() {
        play(8000)
        pages.forEach { it.pause().stop().destroy() }
        play(8000)
    }

    /**
     * Counts showed reports whose body class equals adType, for example "10001".
     */
    private fun shows(adType: String) = backend.reports.count { it.action == "showed" && it.body.get("class").asString == adType }

    /** The placeholder ad view that shows [word], anywhere under this view. */
    private fun ViewGroup.placeholder(word: String): TextView? = (0 until childCount).asSequence().map { getChildAt(it) }
        .mapNotNull { if (it is TextView && it.text == word) it else (it as? ViewGroup)?.placeholder(word) }.firstOrNull()

    /** Home pressed: the page stops, the system hides the UI, the app stays away [awayMs]. */
    private fun tripToBackground(page: ActivityController<out FragmentActivity>, awayMs: Long) {
        page.pause().stop()
        (RuntimeEnvironment.getApplication() as App).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        play(600)
        // Real time, not played time, makes up the time away.
        Thread.sleep(awayMs)
        page.restart().resume()
    }

    @Test
    fun hotStartShowsASplashOverTheTopPageThenAnInterstitial() {
        val home = open(MainActivity::class.java)
        waitUntil { play(500); backend.reports.isNotEmpty() }
        // Lets start-up ads run out before the baseline counts are taken.
        play(8000)
        val splashesBefore = shows("10003")
        val interstitialsBefore = shows("10001")
        val decor = home.get().window.decorView as ViewGroup
        // No splash placeholder is on the home page before the trip.
        assertNull(decor.placeholder("开屏广告"))

        tripToBackground(home, awayMs = 600)
        // After 600 ms away, the splash placeholder appears over the home page, then a 10003 show
        // and later a 10001 show are reported.
        waitUntil { play(200); decor.placeholder("开屏广告")?.isShown == true }
        waitUntil { play(200); shows("10003") > splashesBefore }
        waitUntil { play(500); shows("10001") > interstitialsBefore }
        // One splash, reported once although both its render and its show are heard.
        assertEquals(splashesBefore + 1, shows("10003"))
    }

    @Test
    fun noHotSplashOverFeedbackOrAfterAQuickSwitch() {
        val feedback = open(FeedbackActivity::class.java)
        play(8000)
        val before = shows("10003")
        tripToBackground(feedback, awayMs = 600)
        play(8000)
        // Returning to the feedback page reports no new 10003 show.
        assertEquals(before, shows("10003"))

        val home = open(MainActivity::class.java)
        play(8000)
        home.pause().stop()
        play(100)
        // Back after only 100 ms of play and no real wait, so again no 10003 show.
        home.restart().resume()
        play(8000)
        assertEquals(before, shows("10003"))
    }

    @Test
    fun aBannerReportsItsTapAndOnceClosedStaysClosedUntilThePageIsLeft() {
        val home = open(MainActivity::class.java)
        val banner = { home.get().findViewById<ViewGroup>(R.id.palmBottomBannerAd) }
        // Waits for both a 10004 report and a view placed in the banner container.
        waitUntil { play(500); shows("10004") > 0 && banner().childCount > 0 }
        val shown = backend.reports.first { it.action == "showed" && it.body.get("class").asString == "10004" }
        // The shown report's tid must be one the backend issued.
        assertTrue(shown.body.get("tid").asString in backend.tids)

        val first = banner().getChildAt(0)
        // A forced refresh must replace the banner, leaving exactly one new child.
        home.get().refreshCurrentPageAds(true)
        waitUntil { play(500); shows("10004") > 1 }
        play(500)
        assertEquals(1, banner().childCount)
        assertTrue(banner().getChildAt(0).isShown && banner().getChildAt(0) !== first)

        banner().placeholder("广告")!!.performClick()
        waitUntil { play(200); backend.reports.any { it.action == "clicked" && it.body.get("class").asString == "10004" } }

        banner().placeholder("关闭")!!.performClick()
        play(8000)
        // The closed banner stays empty through 8 000 ms of play.
        assertEquals(0, banner().childCount)

        home.pause().stop().restart().resume()
        // Leaving the page and returning brings a banner back.
        waitUntil { play(500); banner().childCount > 0 }
    }

    @Test
    fun movingBetweenPagesShowsTheSceneInterstitial() {
        val home = open(MainActivity::class.java)
        play(8000)
        val before = shows("10001")
        // Switching to the My tab is the page move that must raise the 10001 count.
        home.get().findViewById<android.view.View>(R.id.myTab).performClick()
        waitUntil { play(500); shows("10001") > before }
    }
}
