package testing

import android.os.Looper
import com.selvoto.base.ad.adInit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        // Fails after timeoutMs of wall time rather than hanging.
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives other threads time to post their answers before the next idle.
        Thread.sleep(10)
    }
}

/** The app's ad start-up chain (after consent), run to its callback; what that callback got. */
fun initAds(): List<Pair<Boolean, String?>> {
    val results = mutableListOf<Pair<Boolean, String?>>()
    // The callback may come on another thread, so the looper runs until it has.
    adInit(RuntimeEnvironment.getApplication()) { ok, error -> results += ok to error }
    waitUntil { results.isNotEmpty() }
    return results
}
