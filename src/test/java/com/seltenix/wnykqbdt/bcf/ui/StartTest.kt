package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testing.play
import testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
        IrEmitterStandIn.install()
    }


    private fun consentDialogOf(splash: FragmentActivity): View {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeButton).rootView
    }

    @Test
    fun agreeingToConsentReachesHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialogOf(splash).findViewById<View>(R.id.agreeButton).performClick()
        assertTrue(PalmPreferences.agreedPrivacy)

        val started = waitForStarted(splash)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(splash.isFinishing)
        assertTrue(backend.tids.isNotEmpty())

        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        play(1000)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
    }

    @Test
    fun refusingConsentClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialogOf(splash).findViewById<View>(R.id.cancelButton).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(PalmPreferences.agreedPrivacy)
    }

    @Test
    fun offlineShowsTheToastAndOpensHomeWithoutAds() {
        PalmPreferences.agreedPrivacy = true
        val connectivity = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val started = waitForStarted(splash)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("网络不可用，已进入离线遥控模式", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.tids.isEmpty())
    }

    private fun waitForStarted(activity: FragmentActivity): android.content.Intent {
        var intent: android.content.Intent? = null
        waitUntil(30_000) {
            play(500)
            intent = shadowOf(activity).nextStartedActivity
            intent != null
        }
        return intent!!
    }
}
