package com.selvoto.base

import android.app.Activity
import android.content.ComponentCallbacks2
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.seltenix.wnykqbdt.bcf.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BaseApplicationStatusTest {
    private val events = mutableListOf<String>()
    private val listener = object : BaseApplication.Companion.AppStatusListener {
        override fun onBackToForeground(activity: Activity, backgroundDuration: Long) {
            events += "back:$backgroundDuration"
        }

        override fun onQuickSwitch(activity: Activity, backgroundDuration: Long) {
            events += "quick"
        }
    }

    @Before
    fun setUp() {
        // The listener list lives in a companion and outlasts the test, so tearDown removes this
        // listener again.
        BaseApplication.addAppStatusListener(listener)
    }

    @After
    fun tearDown() {
        BaseApplication.removeAppStatusListener(listener)
    }

    @Test
    fun returnAfterRealBackgroundIsReportedButQuickSwitchIsNot() {
        val app = RuntimeEnvironment.getApplication() as App
        val controller = Robolectric.buildActivity(Activity::class.java).create().start().resume()

        // A quick switch: stopped and started again before the 500 ms check.
        controller.pause().stop()
        // 200 ms is short of the check and the restart comes first, so nothing is reported even
        // after 600 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        controller.restart().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(events.isEmpty())

        // A real trip: stopped, UI hidden, past the check, back more than 500 ms later.
        fun tripAway() {
            controller.pause().stop()
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            // Looper time runs past the 500 ms check while the activity is away.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            // The app measures the time away with the wall clock.
            Thread.sleep(600)
            controller.restart().resume()
        }
        tripAway()
        assertEquals(1, events.size)
        assertTrue(events[0].startsWith("back:"))
        // The reported time away is at least the 600 ms slept, so it is at least 500.
        assertTrue(events[0].removePrefix("back:").toLong() >= 500)

        // A marked jump to another app's screen, which hides this UI too, is not reported.
        BaseApplication.markNextJumpAsNoTrigger("system picker")
        tripAway()
        // The marked trip is not reported; the count stays at one.
        assertEquals(1, events.size)
    }
}
