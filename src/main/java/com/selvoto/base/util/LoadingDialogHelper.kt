/*
 * Shows and hides one shared loading dialog that the user cannot cancel: a dark rounded box with a
 * white spinner and a message. Both calls post their work to the main looper, so they can be
 * called from any thread, and each runs after the caller returns. Showing reuses the held dialog
 * and only swaps its text, or builds a new one through createLoadingDialog. Dismissing closes it
 * and drops the reference, so the next show builds afresh.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.graphics.toColorInt

object LoadingDialogHelper {
    /**
     * The single shared dialog, touched only inside main-thread posts, and null when none is held.
     */
    private var loadingDialog: Dialog? = null

    fun showLoadingDialog(context: Context, message: String? = null) {
        Handler(Looper.getMainLooper()).post {
            // A dialog left from a page that has since finished is dropped and made anew here.
            if (loadingDialog?.ownerActivity?.let { it.isFinishing || it.isDestroyed } == true) {
                loadingDialog = null
            }
            if (loadingDialog == null) {
                loadingDialog = createLoadingDialog(context, message)
            } else if (!message.isNullOrEmpty()) {
                val window: Window? = loadingDialog?.window
                // Found through the tag that createLoadingDialog puts on the message TextView.
                val tv = window?.decorView?.findViewWithTag<TextView>(TAG_TEXT)
                tv?.text = message
            }

            // Calling show twice in a row does not call show again on a dialog that is already
            // visible.
            if (loadingDialog?.isShowing != true) {
                loadingDialog?.show()
            }
        }
    }

    fun dismissLoadingDialog() {
        Handler(Looper.getMainLooper()).post {
            loadingDialog?.dismiss()
            // Clearing the reference makes the next show build a new dialog with that call's
            // context and default text.
            loadingDialog = null
        }
    }


    private const val TAG_TEXT = "loading_dialog_text_tag"

    private fun createLoadingDialog(context: Context, message: String?): Dialog {
        val builder = Dialog(context)
        // Only an Activity context records an owner, and the finished-page check in
        // showLoadingDialog depends on it; dialogs from other contexts never get that check.
        if (context is Activity) builder.setOwnerActivity(context)
        builder.requestWindowFeature(1)
        // Back presses and outside touches do not close it; only dismissLoadingDialog does.
        builder.setCancelable(false)

        // 圆角矩形
        val cornerRadiusDp = 12
        val cornerRadius = dpToPx(context, cornerRadiusDp).toFloat()


        // 主容器（FrameLayout，放置 ProgressBar + TextView）
        val container = FrameLayout(context)
        // A fixed 180 by 110 dp box, which is 360 by 220 px at density 2.0.
        val dialogWidth = dpToPx(context, 180)  // 宽度
        val dialogHeight = dpToPx(context, 110)  // 高度
        val frameParams = FrameLayout.LayoutParams(dialogWidth, dialogHeight, Gravity.CENTER)
        container.layoutParams = frameParams

        // 背景：黑色半透明 + 圆角
        val bg = GradientDrawable()
        bg.shape = GradientDrawable.RECTANGLE
        bg.cornerRadius = cornerRadius
        // Black with alpha 0x88, which is about 53 percent opaque.
        bg.setColor("#88000000".toColorInt())
        container.background = bg
        container.setPadding(0, 0, 0, 0)

        // 横向布局：圈圈 + 文字
        val hLayout = LinearLayout(context)
        hLayout.orientation = LinearLayout.HORIZONTAL
        hLayout.gravity = Gravity.CENTER
        val padPx = dpToPx(context, 12)
        hLayout.setPadding(padPx, padPx, padPx, padPx)

        // ProgressBar（白色）
        val progressBar = ProgressBar(context)
        progressBar.isIndeterminate = true
        // 给 indeterminate drawable 着色（失败则忽略）
        try {
            progressBar.indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        } catch (ex: Exception) {
            // 着色失败时保持默认
        }
        val pbSize = dpToPx(context, 24)
        val pbParams = LinearLayout.LayoutParams(pbSize, pbSize)
        progressBar.layoutParams = pbParams

        // TextView（白色文字）
        val tv = TextView(context)
        tv.tag = TAG_TEXT
        tv.text = message ?: "正在解锁功能..."
        tv.setTextColor(Color.WHITE)
        tv.textSize = 14f
        val tvParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tvParams.setMargins(dpToPx(context, 12), 0, 0, 0)
        tv.layoutParams = tvParams

        hLayout.addView(progressBar)
        hLayout.addView(tv)

        container.addView(hLayout)

        builder.setContentView(container)
        // A transparent window background, so only the container's rounded background shows at the
        // corners.
        builder.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return builder
    }

    private fun dpToPx(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // toInt truncates: 12 dp at density 1.33 is 15.96, which becomes 15 px.
        return (dp * density).toInt()
    }
}
