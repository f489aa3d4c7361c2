/*
 * Collects a problem description, a contact string and up to three picked images, then sends them
 * as feedback through FeedbackNetHelper. A submit tap validates the fields, shows a loading dialog
 * and sets isSubmitting. Images then upload one at a time, and each success recurses to the next
 * index with the URLs gathered so far. Once the last image is uploaded, saveFeedback sends
 * everything; any failure goes through hideLoading so the form can be submitted again. Content
 * URIs are copied into the cache directory and tracked so onDestroy can delete the copies, and a
 * bottom banner is refreshed on resume.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.hjq.toast.Toaster
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.databinding.ActivityFeedbackBinding
import com.selvoto.base.BaseApplication
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.bean.FeedbackUploadResult
import com.selvoto.base.net.FeedbackNetHelper
import com.selvoto.base.util.LoadingDialogHelper
import java.io.File
import java.io.FileOutputStream

class FeedbackActivity : BaseActivity<ActivityFeedbackBinding, MainViewModel>() {

    /**
     * Picked images in preview and upload order; mergeSelectedImages keeps it free of duplicates
     * and at most MAX_IMAGE_COUNT long, and preview delete buttons remove entries by index.
     */
    private val selectedUris = mutableListOf<Uri>()
    /**
     * Cache copies made for content URIs, kept only so onDestroy can delete them.
     */
    private val tempUploadFiles = mutableListOf<File>()
    private var hasLoadedBannerOnce = false
    /**
     * True from a passed validation until hideLoading, so a second tap cannot start another upload
     * chain while requests are in flight.
     */
    private var isSubmitting = false
    /**
     * Lets finish mark the return interstitial at most once even if finish runs more than once.
     */
    private var hasMarkedReturnInterstitial = false
    /**
     * Set when the banner reports a close and cleared again in onPause.
     */
    private var bannerDismissedByUser = false

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; a cancelled picker delivers an empty list, which leaves the selection
     * unchanged.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        mergeSelectedImages(uris)
        renderSelectedImages()
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.TRANSPARENT

        // A missing or blank title extra falls back to DEFAULT_TITLE; submitFeedback repeats the
        // same fallback.
        binding.topBar.setTitle(intent.getStringExtra(KEY_TITLE).orEmpty().ifBlank { DEFAULT_TITLE })
        binding.topBar.setOnBackClick { finish() }

        binding.uploadButton.setOnClickListener {
            // Guards against a fourth image even though renderSelectedImages also hides this
            // button at the limit.
            if (selectedUris.size >= MAX_IMAGE_COUNT) {
                Toaster.show("最多选择3张图片")
                return@setOnClickListener
            }
            BaseApplication.markNextJumpAsNoTrigger("意见反馈打开系统相册")
            imagePickerLauncher.launch(arrayOf("image/*"))
        }

        binding.submitButton.setOnClickListener {
            submitFeedback()
        }

        renderSelectedImages()
    }

    override fun onResume() {
        super.onResume()
        // Because onPause clears bannerDismissedByUser, every resume after a pause refreshes the
        // banner; only the first resume forces a reload, and later ones pass forceReload = false.
        if (hasLoadedBannerOnce && bannerDismissedByUser) return
        refreshBannerAd(forceReload = !hasLoadedBannerOnce)
        hasLoadedBannerOnce = true
    }

    override fun onPause() {
        bannerDismissedByUser = false
        super.onPause()
    }

    /**
     * Does nothing while the user has closed the banner; the callback records such a close so
     * refreshes stop until the next pause.
     */
    private fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) return
        showBanner(
            binding.palmBottomBannerAd,
            callback = object : BannerCallback {
                override fun onAdClose() {
                    bannerDismissedByUser = true
                }
            },
            forceReload = forceReload
        )
    }

    override fun observeViewModel() {
    }

    override fun getStayInterstitialSceneKey(): String = "feedback"

    private fun submitFeedback() {
        if (isSubmitting) return

        val title = intent.getStringExtra(KEY_TITLE).orEmpty().ifBlank { DEFAULT_TITLE }
        // Both fields are trimmed, so input made only of whitespace counts as blank and is
        // rejected.
        val problemDesc = binding.problemDescEditText.text?.toString()?.trim().orEmpty()
        val contact = binding.contactEditText.text?.toString()?.trim().orEmpty()

        if (problemDesc.isBlank()) {
            Toaster.show("请填写问题描述")
            return
        }
        if (contact.isBlank()) {
            Toaster.show("请填写联系方式")
            return
        }

        // The flag and dialog are set only after validation, so the early returns above leave
        // nothing to dismiss.
        isSubmitting = true
        LoadingDialogHelper.showLoadingDialog(this)

        // Without images, the feedback is saved directly with an empty attachment list.
        if (selectedUris.isEmpty()) {
            saveFeedback(title, problemDesc, contact, emptyList())
            return
        }

        uploadImageThenSubmit(0, title, problemDesc, contact, mutableListOf())
    }

    // Uploads the selected images one after another, then submits the feedback with their URLs.
    private fun uploadImageThenSubmit(
        index: Int,
        title: String,
        problemDesc: String,
        contact: String,
        uploadedUrls: MutableList<String>
    ) {
        // Base case: with two images, successes at index 0 and 1 lead to index 2, which is not
        // less than size 2, so both URLs are saved in selection order.
        if (index >= selectedUris.size) {
            saveFeedback(title, problemDesc, contact, uploadedUrls)
            return
        }

        // A null or missing file aborts the whole submission; no partial feedback is saved.
        val file = getUploadFile(selectedUris[index])
        if (file == null || !file.exists()) {
            hideLoading()
            Toaster.show("图片不存在，请重新选择")
            return
        }

        FeedbackNetHelper.uploadImage(this, file, object : FeedbackNetHelper.ResultCallback<FeedbackUploadResult> {
            override fun onSuccess(data: FeedbackUploadResult?) {
                // A blank returned address is treated as a failure and stops the chain.
                val src = data?.src.orEmpty()
                if (src.isBlank()) {
                    hideLoading()
                    Toaster.show("图片上传返回地址为空")
                    return
                }
                uploadedUrls.add(src)
                // The next upload starts only after this one succeeds, so uploads never overlap.
                uploadImageThenSubmit(index + 1, title, problemDesc, contact, uploadedUrls)
            }

            override fun onFail(code: Int, message: String) {
                hideLoading()
                Toaster.show(message.ifBlank { "图片上传失败" })
            }
        })
    }

    /**
     * On success it hides the loading dialog and finishes, which also marks the return
     * interstitial; on failure the form stays filled for a retry.
     */
    private fun saveFeedback(title: String, problemDesc: String, contact: String, attachmentUrls: List<String>) {
        FeedbackNetHelper.saveFeedback(
            activity = this,
            title = title,
            content = problemDesc,
            contactInfo = contact,
            attachmentUrls = attachmentUrls,
            callback = object : FeedbackNetHelper.ResultCallback<String> {
                override fun onSuccess(data: String?) {
                    hideLoading()
                    Toaster.show("提交成功")
                    finish()
                }

                override fun onFail(code: Int, message: String) {
                    hideLoading()
                    Toaster.show(message.ifBlank { "提交失败" })
                }
            }
        )
    }

    private fun renderSelectedImages() {
        // Previews are rebuilt from scratch each time, so the position captured by each delete
        // button matches the current index in selectedUris.
        binding.uploadPreviewContainer.removeAllViews()
        selectedUris.forEachIndexed { index, uri ->
            binding.uploadPreviewContainer.addView(createPreviewItemView(uri, index))
        }
        binding.uploadButton.visibility = if (selectedUris.size >= MAX_IMAGE_COUNT) View.GONE else View.VISIBLE
    }

    /**
     * Example: with two images selected and three new ones picked, only the first new one is
     * added; a URI already in the list is skipped without using a slot.
     */
    private fun mergeSelectedImages(uris: List<Uri>?) {
        if (uris.isNullOrEmpty()) return

        for (uri in uris) {
            if (selectedUris.size >= MAX_IMAGE_COUNT) break
            if (selectedUris.contains(uri)) continue
            selectedUris.add(uri)
        }
    }

    private fun createPreviewItemView(uri: Uri, position: Int): View {
        val container = FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(dp(76), dp(76)).apply {
                // Only positions 0 and 1 get a trailing gap, so with the cap of three the last
                // tile ends flush.
                if (position < 2) {
                    marginEnd = dp(12)
                }
            }
        }

        val imageView = ImageView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            background = getDrawable(R.drawable.bg_feedback_input)
            // Clips the image to the outline of the background drawable.
            clipToOutline = true
            setImageURI(uri)
        }
        container.addView(imageView)

        val deleteView = TextView(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                dp(18),
                dp(18),
                Gravity.TOP or Gravity.END
            ).apply {
                topMargin = dp(4)
                marginEnd = dp(4)
            }
            text = "x"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            textSize = 11f
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#66000000"))
            }
            setOnClickListener {
                // The bounds check ignores a tap whose index no longer exists; removal is followed
                // by a full re-render.
                if (position in selectedUris.indices) {
                    selectedUris.removeAt(position)
                    renderSelectedImages()
                }
            }
        }
        container.addView(deleteView)
        return container
    }

    /**
     * Content URIs become tracked cache copies, file URIs map straight to their path, and any
     * other scheme returns null, which aborts the upload.
     */
    private fun getUploadFile(uri: Uri): File? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_CONTENT -> copyContentUriToCache(uri)?.also { tempUploadFiles.add(it) }
            "file" -> uri.path?.let(::File)
            else -> null
        }
    }

    /**
     * Streams the content in 8 KB chunks into a cache file named with the current milliseconds; a
     * null stream or any exception yields null.
     */
    private fun copyContentUriToCache(uri: Uri): File? {
        return try {
            contentResolver.openInputStream(uri)?.use { input ->
                val outputFile = File(cacheDir, "feedback_${System.currentTimeMillis()}.jpg")
                FileOutputStream(outputFile).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                }
                outputFile
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Clears the submit guard along with the dialog; onDestroy also calls it so the dialog does
     * not outlive the activity.
     */
    private fun hideLoading() {
        isSubmitting = false
        LoadingDialogHelper.dismissLoadingDialog()
    }

    /**
     * Result is truncated: at density 2.75, dp(76) gives 209 pixels.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }

    override fun onDestroy() {
        hideLoading()
        // Only tracked content copies are deleted; files picked through file URIs are left in
        // place.
        tempUploadFiles.forEach {
            if (it.exists()) {
                it.delete()
            }
        }
        tempUploadFiles.clear()
        super.onDestroy()
    }

    override fun finish() {
        if (!hasMarkedReturnInterstitial) {
            hasMarkedReturnInterstitial = true
            InterstitialFlowHelper.markNextActivityInterstitial("return_feedback")
        }
        super.finish()
    }

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val DEFAULT_TITLE = "举报反馈"
        private const val MAX_IMAGE_COUNT = 3

        /**
         * The title travels as the KEY_TITLE extra; a blank title shows DEFAULT_TITLE.
         */
        fun start(context: Context, title: String) {
            context.startActivity(Intent(context, FeedbackActivity::class.java).apply {
                putExtra(KEY_TITLE, title)
            })
        }
    }
}
