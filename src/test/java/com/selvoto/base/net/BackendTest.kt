package com.selvoto.base.net

import androidx.fragment.app.FragmentActivity
import com.selvoto.base.ad.fetchPrivacy
import com.selvoto.base.bean.FeedbackUploadResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.BackendStandIn
import testing.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackendTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = BackendStandIn.shared().reset()
    }

    private class Outcome<T> : FeedbackNetHelper.ResultCallback<T> {
        var data: T? = null
        var failure: String? = null
        var done = false

        override fun onSuccess(data: T?) {
            this.data = data
            done = true
        }

        override fun onFail(code: Int, message: String) {
            failure = message
            done = true
        }
    }

    @Test
    fun feedbackImageAndFeedbackLandOnTheServer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val image = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val upload = Outcome<FeedbackUploadResult>()
        FeedbackNetHelper.uploadImage(activity, image, upload)
        waitUntil { upload.done }
        val src = upload.data!!.src
        assertEquals(listOf(1, 2, 3, 4), backend.uploads.single().bytes.map { it.toInt() })
        assertEquals(src, backend.uploads.single().src)

        val save = Outcome<String>()
        FeedbackNetHelper.saveFeedback(activity, "举报反馈", "空调没反应", "13800000000", listOf(src), save)
        waitUntil { save.done }
        assertNull(save.failure)
        val kept = backend.feedbacks.single()
        assertEquals("空调没反应", kept.get("content").asString)
        assertEquals(src, kept.getAsJsonArray("attachment_urls")[0].asString)
    }

    @Test
    fun refusedSaveReportsTheServersMessage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val save = Outcome<String>()
        FeedbackNetHelper.saveFeedback(activity, "举报反馈", "空调没反应", " ", emptyList(), save)
        waitUntil { save.done }
        assertEquals("缺少contact_info", save.failure)
        assertEquals(0, backend.feedbacks.size)
    }

    @Test
    fun fetchPrivacyAnswersTheFlagOrNullWhenUnreachable() {
        val answers = mutableListOf<Boolean?>()
        backend.settings.privacy = false
        fetchPrivacy { answers += it }
        waitUntil { answers.size == 1 }
        assertEquals(false, answers[0])

        backend.stop()
        try {
            fetchPrivacy { answers += it }
            waitUntil { answers.size == 2 }
            assertNull(answers[1])
        } finally {
            BackendStandIn.shared()
        }
    }
}
