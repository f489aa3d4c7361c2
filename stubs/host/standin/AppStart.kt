// The host's part of starting the app here (README "Start"): Robolectric stands in for the phone.
// With the backend stand-in on 127.0.0.1 and the IR emitter stand-in, it launches the manifest's
// launcher activity through App, walks the first-run path as a user would and saves a PNG of each
// screen it reaches under target/screens. Not part of the test run.
package standin

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val screens = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        BackendStandIn.shared().reset()
        IrEmitterStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
            .setup().get() as FragmentActivity
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        save("splash-consent", splash, ShadowDialog.getLatestDialog())

        val agree = app.resources.getIdentifier("agreeButton", "id", app.packageName)
        ShadowDialog.getLatestDialog().findViewById<View>(agree).performClick()
        var next: Intent? = null
        waitUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next)
            .setup().get()
        idle(4000)
        save("home", main, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
        println("screens saved in ${screens.absolutePath}")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            idle(200)
            Thread.sleep(10)
        }
    }

    /** Draws the page, and a showing dialog over it centred, into one PNG. */
    private fun save(name: String, activity: Activity, dialog: Dialog?) {
        val page = activity.window.decorView
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        page.draw(canvas)
        dialog?.window?.decorView?.let { over ->
            canvas.drawColor(0x66000000)
            canvas.save()
            canvas.translate((page.width - over.width) / 2f, (page.height - over.height) / 2f)
            over.draw(canvas)
            canvas.restore()
        }
        val file = File(screens, "%02d-%s.png".format(++shot, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
