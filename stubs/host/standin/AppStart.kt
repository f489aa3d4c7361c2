// The host's part of starting the app here (README "Start"): Robolectric stands in for the phone.
// With the backend stand-in on 127.0.0.1 and the IR emitter stand-in, it launches the manifest's
// launcher activity through App, walks the first run as a user would (consent, Home, My,
// Settings, adding an air conditioner) and saves a PNG of each screen it reaches under
// target/screens. Not part of the test run.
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
import com.seltenix.wnykqbdt.bcf.R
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

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreeButton).performClick()
        var next: Intent? = null
        waitUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next)
            .setup().get()
        idle(4000)
        save("home", main, null)

        // The My tab, then back Home and into Settings.
        tap(main, R.id.myTab)
        save("my", main, null)
        tap(main, R.id.homeTab)
        tap(main, R.id.settingsView)
        save("settings", main, null)
        (main as FragmentActivity).onBackPressedDispatcher.onBackPressed()
        idle(1000)

        // Adding an air conditioner: type, brand, search, two reactions, its remote.
        tap(main, R.id.emptyAddButton)
        val add = ShadowDialog.getLatestDialog()
        save("add-remote", main, add)
        add.findViewById<View>(R.id.confirmButton).performClick()
        next = null
        waitUntil { next = shadowOf(main).nextStartedActivity; next != null }
        val type = Robolectric.buildActivity(Class.forName(next!!.component!!.className) as Class<Activity>, next)
            .setup().get()
        idle(2000)
        save("brands", type, null)
        type.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.brandRecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle(2000)
        save("search", type, null)
        tap(type, R.id.searchButton)
        save("reaction", type, ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        idle(500)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.positiveButton).performClick()
        idle(4000)
        save("ac-remote", type, null)
        println("screens saved in ${screens.absolutePath}")
    }

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(2000)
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
