/*
 * Covers the splash start-up under Robolectric: the consent dialog, its refusal, the backend's
 * privacy flag when on, off or unreachable, and the offline path. BackendStandIn.shared().reset()
 * gives each test fresh server settings and empty records. assertReachesHome follows the intent
 * the splash started through to a MainActivity with HomeFragment in place.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.BackendStandIn
import standin.IrEmitterStandIn
import testing.launchNext
import testing.showingDialog
import testing.tap

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
        IrEmitterStandIn.install()
    }

    private fun splash(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun assertReachesHome(splash: SplashActivity) {
        val main = launchNext<Activity>(splash)
        assertTrue(main is MainActivity)
        assertTrue(splash.isFinishing)
        assertTrue((main as MainActivity).supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
    }

    @Test
    fun agreeingToConsentReachesHome() {
        val splash = splash()
        showingDialog().tap(R.id.agreeButton)
        assertTrue(PalmPreferences.agreedPrivacy)
        assertReachesHome(splash)
        // The server adds a tid on each ad-load request, so a non-empty list shows that ads were
        // requested after consent.
        assertTrue(backend.tids.isNotEmpty())
    }

    @Test
    fun refusingConsentClosesTheSplash() {
        val splash = splash()
        showingDialog().tap(R.id.cancelButton)
        assertTrue(splash.isFinishing)
        assertFalse(PalmPreferences.agreedPrivacy)
    }

    @Test
    fun withTheBackendsPrivacyFlagOffConsentIsTakenWithoutADialog() {
        // This is the privacy field of /api/app/preferences; with it off, the splash records
        // consent by itself and shows no dialog.
        backend.settings.privacy = false
        val splash = splash()
        assertReachesHome(splash)
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(PalmPreferences.agreedPrivacy)
    }

    @Test
    fun aPrivacyFlagThatCannotBeFetchedStillAsksForConsent() {
        // Closes the server, so the privacy fetch fails here; the next test's shared() starts it
        // again on the same port.
        backend.stop()
        splash()
        showingDialog().tap(R.id.agreeButton)
        assertTrue(PalmPreferences.agreedPrivacy)
    }

    @Test
    fun offlineShowsTheToastAndOpensHomeWithoutAds() {
        PalmPreferences.agreedPrivacy = true
        val connectivity = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the app treat the device as offline, so no ad load reaches
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertReachesHome(splash())
        assertEquals("网络不可用，已进入离线遥控模式", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.tids.isEmpty())
    }
}
