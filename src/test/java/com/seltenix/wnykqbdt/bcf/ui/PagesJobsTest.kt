/*
 * Robolectric tests of the app's pages as a user drives them. They cover the My tab and the pages
 * its rows open, fragment state across recreation, and stored settings switches. They also cover
 * feedback validation, image upload and backend refusal, the About page's feed ad, and the
 * diagnostic log from consent to export into Downloads. Answers come from BackendStandIn, which is
 * reset with consent set before each test; only some tests start the ads with initAds.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.app.Activity
import android.content.ClipData
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.ui.fragment.HomeFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.MyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.BackendStandIn
import testing.initAds
import testing.launchNext
import testing.play
import testing.showingDialog
import testing.tap
import testing.waitUntil
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PagesJobsTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
        PalmPreferences.agreedPrivacy = true
    }

    /**
     * Each call builds a new MainActivity, which is how later tests check what was stored.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { play(500) }

    /**
     * For Activity receivers this member extension is chosen over the imported tap; it clicks by
     * view id, then plays 500 ms.
     */
    private fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        play(500)
    }

    @Test
    fun myTabShowsTheBackendNicknameAndEachRowOpensItsPage() {
        // Set before the page loads, so the My tab shows it.
        backend.settings.nickname = "客厅小王"
        initAds()
        val main = main()
        main.tap(R.id.myTab)
        assertEquals("客厅小王", main.findViewById<TextView>(R.id.tvNick).text.toString())

        main.tap(R.id.userAgreementRow)
        val agreement = launchNext<WebActivity>(main)
        assertEquals("用户协议", agreement.findViewById<TextView>(R.id.titleView).text.toString())
        // The agreement address must be loaded exactly, query string included.
        assertEquals(
            "https://policy.example/doc/862584/user.html?time=20260624101856",
            shadowOf(agreement.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        )
        main.tap(R.id.privacyRow)
        assertEquals("隐私政策", launchNext<WebActivity>(main).findViewById<TextView>(R.id.titleView).text.toString())
        main.tap(R.id.feedbackRow)
        // Feedback and About open their own activity types rather than a WebActivity.
        assertTrue(launchNext<Activity>(main) is FeedbackActivity)
        main.tap(R.id.aboutRow)
        assertTrue(launchNext<Activity>(main) is AboutUsActivity)
    }

    @Test
    fun aPagePushedFromMyKeepsTheMyTabWhenThePageIsRecreated() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        play(500)
        controller.get().tap(R.id.myTab)
        controller.get().openSettings()
        play(500)
        // Recreation happens while the settings page pushed from My is open.
        controller.recreate()
        play(500)
        val main = controller.get()
        main.onBackPressedDispatcher.onBackPressed()
        play(500)
        // Back from settings must land on the My fragment restored by recreation.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is MyFragment)
        main.tap(R.id.homeTab)
        // Tab switching still works after recreation.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is HomeFragment)
    }

    @Test
    fun settingsSwitchesAreStoredAndShownAgain() {
        val main = main()
        main.tap(R.id.settingsView)
        val sound = main.findViewById<ImageView>(R.id.soundSwitch)
        val drawableOf = { view: ImageView -> shadowOf(view.drawable).createdFromResId }
        // Sound starts on, shown by the toggle-on drawable.
        assertEquals(R.drawable.settings_toggle_on, drawableOf(sound))
        main.tap(R.id.soundSwitch)
        main.tap(R.id.vibrationSwitch)
        // One tap each: sound is stored off and vibration on.
        assertFalse(PalmPreferences.soundEnabled)
        assertTrue(PalmPreferences.vibrationEnabled)

        // A fresh page must read both values back from PalmPreferences.
        val again = main()
        again.tap(R.id.settingsView)
        assertEquals(R.drawable.settings_toggle_off, drawableOf(again.findViewById(R.id.soundSwitch)))
        assertEquals(R.drawable.settings_toggle_on, drawableOf(again.findViewById(R.id.vibrationSwitch)))
    }

    @Test
    fun feedbackNeedsBothFieldsThenUploadsTheImageAndSaves() {
        val page = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Empty form: the description is checked first, then the contact.
        page.tap(R.id.submitButton)
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.problemDescEditText).setText("电视没反应")
        page.tap(R.id.submitButton)
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.contactEditText).setText("13800000000")

        // The system picker answers with one image.
        val image = Uri.parse("content://picker.documents/image/7")
        // The shadow resolver serves three bytes for the picked Uri.
        shadowOf(page.contentResolver).registerInputStreamSupplier(image) { ByteArrayInputStream(byteArrayOf(9, 8, 7)) }
        page.tap(R.id.uploadButton)
        val picker = shadowOf(page).nextStartedActivityForResult
        // The picker returns its image in ClipData, not in the intent's data.
        shadowOf(page).receiveResult(
            picker.intent, Activity.RESULT_OK,
            Intent().apply { clipData = ClipData.newRawUri("", image) }
        )
        play()
        page.tap(R.id.submitButton)
        // Waits until the page closes or a new toast replaces the earlier contact warning.
        waitUntil { page.isFinishing || ShadowToast.getTextOfLatestToast() != "请填写联系方式" }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        // The three picked bytes reach the backend unchanged.
        assertEquals(listOf(9, 8, 7), backend.uploads.single().bytes.map { it.toInt() })
        val saved = backend.feedbacks.single()
        assertEquals("电视没反应", saved.get("content").asString)
        // The saved feedback attaches the address the upload returned.
        assertEquals(backend.uploads.single().src, saved.getAsJsonArray("attachment_urls")[0].asString)
    }

    @Test
    fun aFeedbackTheBackendRefusesShowsItsMessage() {
        // The backend refuses with this message, which the page must show as is.
        backend.settings.feedbackRefusal = "今日反馈次数已达上限"
        val page = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        page.findViewById<EditText>(R.id.problemDescEditText).setText("电视没反应")
        page.findViewById<EditText>(R.id.contactEditText).setText("13800000000")
        page.tap(R.id.submitButton)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("今日反馈次数已达上限", ShadowToast.getTextOfLatestToast())
        // A refused submit keeps the page open and saves nothing.
        assertFalse(page.isFinishing)
        assertTrue(backend.feedbacks.isEmpty())
    }

    @Test
    fun aboutShowsTheVersionAndAFeedAd() {
        initAds()
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        assertEquals("版本号：1.0.2", about.findViewById<TextView>(R.id.versionView).text.toString())
        // Ads were started above, so the About page's feed ad shows as class 10002 and fills
        // clFeedAd.
        waitUntil { play(200); backend.reports.any { it.action == "showed" && it.body.get("class").asString == "10002" } }
        assertTrue(about.findViewById<android.view.ViewGroup>(R.id.clFeedAd).childCount > 0)
    }

    @Test
    fun theDiagnosticLogStartsAtConsentAndSettingsExportsIt() {
        // No consent yet, so no diagnostic log exists to export.
        PalmPreferences.agreedPrivacy = false
        val before = main()
        before.tap(R.id.settingsView)
        before.tap(R.id.exportDiagnosticRow)
        assertEquals("没有可导出的诊断日志", ShadowToast.getTextOfLatestToast())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Agreeing in the splash dialog opens MainActivity.
        showingDialog().tap(R.id.agreeButton)
        val main = launchNext<MainActivity>(splash)
        main.tap(R.id.settingsView)
        val log = File(main.filesDir, "diagnostics/remote_diagnostic.log").readText()
        // After consent the log file holds a logger_init entry.
        assertTrue(log.contains("logger_init"))

        main.tap(R.id.exportDiagnosticRow)
        // The toast names a path under Download/, and the message also serves as the assertion
        // text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("诊断日志已导出到：Download/"))

        // Read back from the system's Downloads, where the export left one finished entry.
        val downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.Downloads._ID, MediaStore.Downloads.IS_PENDING)
        val id = main.contentResolver.query(downloads, columns, null, null, null)!!.use {
            // Exactly one Downloads row, with IS_PENDING 0, so the export is finished.
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(0, it.getInt(1))
            it.getLong(0)
        }
        val exported = main.contentResolver.openInputStream(ContentUris.withAppendedId(downloads, id))!!.use { it.readBytes() }
        // The exported bytes, read as UTF-8, must match the log file exactly.
        assertEquals(log, exported.toString(Charsets.UTF_8))
    }
}
