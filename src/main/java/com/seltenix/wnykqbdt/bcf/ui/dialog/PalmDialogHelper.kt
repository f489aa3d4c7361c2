/*
 * Builds the app's custom dialogs from view bindings: a consent prompt with tappable agreement
 * links, a permission explanation, and choice, reaction-choice and message dialogs. Each public
 * method inflates its layout, fills in the texts and wraps the root view in an AlertDialog. It
 * wires buttons that dismiss first and then run the caller's callback, clears the window
 * background and shows the dialog. No state is kept between calls.
 */
package com.seltenix.wnykqbdt.bcf.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.style.ClickableSpan
import androidx.fragment.app.FragmentActivity
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.ad.FeedRefreshHelper
import com.seltenix.wnykqbdt.bcf.databinding.DialogChoiceBinding
import com.seltenix.wnykqbdt.bcf.databinding.DialogMessageBinding
import com.seltenix.wnykqbdt.bcf.databinding.DialogPrivacyBinding
import com.seltenix.wnykqbdt.bcf.databinding.DialogReactionChoiceBinding
import com.seltenix.wnykqbdt.bcf.ui.WebActivity

object PalmDialogHelper {
    fun showPersonalInfoGuide(
        context: Context,
        onAgree: () -> Unit,
        onCancel: () -> Unit
    ) {
        val binding = DialogPrivacyBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = "个人信息保护指引"
        val appName = context.getString(R.string.app_name)
        val content = """
            感谢您使用${appName}！
            
            为保障功能正常使用，我们会在您同意后申请或使用必要的信息与权限，包括设备信息、网络状态、位置信息及通知权限，用于设备发现、遥控连接、消息提醒与安全风控。
            
            点击“同意”即表示您已阅读并同意《用户协议》与《隐私政策》，我们将按照约定处理您的个人信息。
        """.trimIndent()
        binding.messageView.text = buildAgreementSpannable(context, content)
        // Without this movement method the ClickableSpans would get no taps. The transparent
        // highlight keeps a tapped link from being tinted.
        binding.messageView.movementMethod = LinkMovementMethod.getInstance()
        binding.messageView.highlightColor = Color.TRANSPARENT
        // The dialog is not cancelable, so back and outside taps do nothing and the only ways out
        // are the agree and cancel buttons.
        val dialog = AlertDialog.Builder(context)
            .setView(binding.root)
            .setCancelable(false)
            .create()
        // Dismissing before the callback means a callback that opens another dialog or finishes
        // the screen finds this one already closed.
        binding.agreeButton.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        binding.cancelButton.setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        // Only the inflated layout's own background is drawn, not the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Each tap opens WebActivity with the matching address from PalmWebUrls and a page title. A
     * title absent from the message simply gets no link.
     */
    private fun buildAgreementSpannable(context: Context, message: String): SpannableString {
        val spannable = SpannableString(message)
        bindLink(spannable, message, "《用户协议》") {
            WebActivity.startUrl(context, PalmWebUrls.USER_AGREEMENT, "用户协议")
        }
        bindLink(spannable, message, "《隐私政策》") {
            WebActivity.startUrl(context, PalmWebUrls.PRIVACY_POLICY, "隐私政策")
        }
        return spannable
    }

    private fun bindLink(
        spannable: SpannableString,
        source: String,
        target: String,
        onLinkClick: () -> Unit
    ) {
        // Only the first occurrence is linked. For example, the six-character target found at
        // index 40 spans 40 to 46, end exclusive. A target that is not found leaves the text
        // plain.
        val start = source.indexOf(target)
        if (start < 0) return
        val end = start + target.length
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onLinkClick()
                }
            },
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    fun showPermissionGuide(
        context: Context,
        onContinue: () -> Unit,
        onSkip: () -> Unit
    ) {
        // The message is non-blank, so the title shows and the dialog stays centered. Skipping
        // maps to the negative button and continuing to the positive one.
        showChoiceDialog(
            context = context,
            title = "权限说明",
            message = "为了完成设备发现和消息提醒，首次使用时会申请以下权限：\n" +
                "1. 位置信息：用于搜索附近可连接设备\n" +
                "2. 通知权限：用于 Android 13 及以上系统的重要提醒\n\n" +
                "您可以稍后在系统设置中再次开启。",
            negative = "暂不开启",
            positive = "继续授权",
            onNegative = onSkip,
            onPositive = onContinue
        )
    }

    /**
     * The dialog stays cancelable by default, so back or an outside tap closes it without calling
     * either callback.
     */
    fun showChoiceDialog(
        context: Context,
        title: String,
        message: String = "",
        negative: String,
        positive: String,
        onNegative: (() -> Unit)? = null,
        onPositive: (() -> Unit)? = null
    ) {
        val binding = DialogChoiceBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = title
        binding.messageView.text = message
        // A blank message hides the title too, leaving only the buttons.
        binding.titleView.visibility = if (title.isNotBlank() && message.isNotBlank()) View.VISIBLE else View.GONE
        binding.messageView.visibility = if (message.isNotBlank()) View.VISIBLE else View.GONE
        // There is a 22dp gap above the buttons only when a message exists. The as? cast leaves
        // the margin untouched if the params carry no margins.
        val messageSpacing = if (message.isBlank()) 0 else context.dp(22)
        (binding.buttonContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = messageSpacing
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        var feedHelper: FeedRefreshHelper? = null
        binding.negativeButton.text = negative
        binding.positiveButton.text = positive
        binding.negativeButton.setOnClickListener {
            dialog.dismiss()
            onNegative?.invoke()
        }
        binding.positiveButton.setOnClickListener {
            dialog.dismiss()
            onPositive?.invoke()
        }
        // This runs on every kind of close, button or back, and releases any held helper.
        dialog.setOnDismissListener {
            feedHelper?.onDestroy()
            feedHelper = null
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        // Applied to the live window after show(), this turns a button-only dialog into a
        // full-width sheet at the bottom.
        dialog.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (message.isBlank()) {
                // 无提示文字时弹窗贴底并占满宽度。
                window.setGravity(Gravity.BOTTOM)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * The close view only dismisses and calls neither callback. Button labels come from the
     * layout, not from parameters.
     */
    fun showReactionChoiceDialog(
        context: Context,
        title: String,
        message: String = "",
        onNegative: (() -> Unit)? = null,
        onPositive: (() -> Unit)? = null
    ) {
        val binding = DialogReactionChoiceBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = title
        binding.messageView.text = message
        binding.messageView.visibility = if (message.isNotBlank()) View.VISIBLE else View.GONE
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        var feedHelper: FeedRefreshHelper? = null
        binding.closeView.setOnClickListener { dialog.dismiss() }
        binding.negativeButton.setOnClickListener {
            dialog.dismiss()
            onNegative?.invoke()
        }
        binding.positiveButton.setOnClickListener {
            dialog.dismiss()
            onPositive?.invoke()
        }
        dialog.setOnDismissListener {
            feedHelper?.onDestroy()
            feedHelper = null
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * onConfirm runs only from the button, never when the dialog is cancelled.
     */
    fun showMessageDialog(
        context: Context,
        title: String,
        message: String,
        confirm: String,
        onConfirm: (() -> Unit)? = null
    ) {
        val binding = DialogMessageBinding.inflate(LayoutInflater.from(context))
        binding.titleView.text = title
        binding.messageView.text = message
        val dialog = AlertDialog.Builder(context).setView(binding.root).create()
        var feedHelper: FeedRefreshHelper? = null
        binding.confirmButton.text = confirm
        binding.confirmButton.setOnClickListener {
            dialog.dismiss()
            onConfirm?.invoke()
        }
        dialog.setOnDismissListener {
            feedHelper?.onDestroy()
            feedHelper = null
        }
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /** 仅在 Activity 仍可用时创建弹窗内的信息流广告并立即刷新。 */
    private fun attachDialogFeed(
        context: Context,
        container: ViewGroup,
        scene: String
    ): FeedRefreshHelper? {
        // A context that is not a FragmentActivity also yields null. onResume is called before
        // refreshNow(forceReload = false).
        val activity = context as? FragmentActivity ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        return FeedRefreshHelper(
            activity = activity,
            container = container,
            feedWidthDp = 300f,
            feedHeightDp = 120f,
            scene = scene
        ).apply {
            onResume()
            refreshNow(forceReload = false)
        }
    }

    /**
     * Truncates the scaled value, so at density 2.75, 22dp gives 60.5 and becomes 60px.
     */
    private fun Context.dp(value: Int): Int {
        return (value * resources.displayMetrics.density).toInt()
    }
}
