package testing

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Lets the main looper's clock run, e.g. through posted fragment changes and ad countdowns. */
fun play(ms: Long = 0) {
    // With 0 only what is due now runs; a length also advances the clock, so delayed posts run.
    if (ms == 0L) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** The dialog on top, once one shows. */
fun showingDialog(): Dialog {
    // Waits, since a dialog may open only after a network answer.
    waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog()
}

fun Dialog.tap(id: Int) {
    findViewById<View>(id).performClick()
    play()
}

/** A finger down and up, for controls that act on touch rather than on click. */
fun View.press() {
    val now = SystemClock.uptimeMillis()
    // The up comes 50 ms after the down, both at (1, 1) inside the view.
    dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
    dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    play()
}

fun RecyclerView.tapItem(position: Int) {
    // Lets the list lay out first, so the holder exists; !! fails if the position has no holder.
    play(100)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    play(100)
}

/** The activity that [from] started next, brought up as the system would. */
fun <T : Activity> launchNext(from: Activity): T {
    var intent: Intent? = null
    // Each round lets 200 ms pass, since a page may start the next one after a delay.
    waitUntil { play(200); intent = shadowOf(from).nextStartedActivity; intent != null }
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent!!.component!!.className) as Class<T>
    // Built from the started intent, so its extras reach the new page.
    return Robolectric.buildActivity(type, intent).setup().get().also { play(500) }
}
