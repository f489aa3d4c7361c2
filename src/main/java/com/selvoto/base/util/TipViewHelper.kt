/*
 * Overlays a single icon tip near the top centre of an Activity's window by adding a full-screen,
 * non-clickable FrameLayout to its decor view, and removes it again. The public show and hide
 * entry points drop a null Activity with a warning and hand off to showInternal and hideInternal,
 * which share the one tipContainer reference. showInternal always removes the current tip first,
 * so at most one container is tracked at a time. Hiding should be given the same Activity that
 * showed the tip, because removal goes through that Activity's decor view.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.selvoto.base.BaseApplication

object TipViewHelper {

    private const val TAG = "TipViewHelper"
    /**
     * The container currently shown, or null; it is set by showInternal and cleared by
     * non-animated hides, by the fade's end action while it still matches, and by cleanup.
     */
    private var tipContainer: View? = null

    /**
     * 显示提示视图
     * @param context Activity 对象
     * @param iconResId 图标资源ID
     * @param scale 缩放比例 (默认 1.0)
     */
    fun show(context: Activity?, iconResId: Int, scale: Float = 1.0f) {
        if (context == null) {
            AdLogger.w(TAG, "无法获取 Activity，无法显示提示")
            return
        }
        showInternal(context, iconResId, scale, withAnimation = false)
    }

    /**
     * 显示提示视图（带动画）
     * @param iconResId 图标资源ID
     * @param scale 缩放比例 (默认 1.0)
     */
    fun showWithAnimation(context: Activity?, iconResId: Int, scale: Float = 1.0f) {
        if (context == null) {
            AdLogger.w(TAG, "无法获取 Activity，无法显示提示")
            return
        }
        showInternal(context, iconResId, scale, withAnimation = true)
    }

    /**
     * 隐藏提示视图
     */
    fun hide(context: Activity?) {
        if (context == null) {
            AdLogger.w(TAG, "无法获取 Activity，无法隐藏提示")
            return
        }
        hideInternal(context, withAnimation = false, onComplete = null)
    }

    /**
     * 隐藏提示视图（带动画）
     */
    fun hideWithAnimation(context: Activity?, onComplete: (() -> Unit)? = null) {
        if (context == null) {
            AdLogger.w(TAG, "无法获取 Activity，无法隐藏提示")
            // The callback still runs even though nothing is hidden, so a caller waiting on it can
            // continue.
            onComplete?.invoke()
            return
        }
        hideInternal(context, withAnimation = true, onComplete = onComplete)
    }

    /**
     * 内部显示实现
     */
    private fun showInternal(activity: Activity, iconResId: Int, scale: Float, withAnimation: Boolean) {
        try {
            // 如果已经显示，先移除
            hideInternal(activity, withAnimation = false, onComplete = null)

            // 创建图标视图
            val iconView = ImageView(activity).apply {
                setImageResource(iconResId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // View scale is applied after layout and around the view's centre by default, so
                // the layout size and the 60 dp top margin stay those of the unscaled icon; at
                // scale 1.5 the icon grows equally up and down from its centre.
                scaleX = scale
                scaleY = scale
                if (withAnimation) {
                    // The icon starts invisible so the delayed fade below has something to fade in
                    // from; without animation it is opaque at once.
                    alpha = 0f  // 动画开始时透明度为0
                }
            }

            // 创建容器
            val container = FrameLayout(activity).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                setBackgroundColor(0x00000000)  // 透明背景，不阻挡触摸
                // With clickable false and no listener, the full-screen container does not consume
                // touches, so the Activity underneath stays usable.
                isClickable = false
                isFocusable = false

                // 添加图标到顶部中央
                addView(iconView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    // The margin uses system density and is truncated: 60 dp is 165 px at density
                    // 2.75 and 90 px at 1.5.
                    topMargin = dp(60)
                })
            }

            // 添加到 Activity 的 DecorView
            val decorView = activity.window.decorView as? FrameLayout
            decorView?.addView(container)

            // 带动画时执行淡入
            if (withAnimation) {
                // This waits 50 ms on the main looper, then fades alpha from 0 to 1 over 300 ms.
                Handler(Looper.getMainLooper()).postDelayed({
                    iconView.animate()
                        .alpha(1f)
                        .setDuration(300)
                        .start()
                }, 50)
            }

            // The container is recorded only when every step above completed without throwing.
            tipContainer = container
            AdLogger.d(TAG, "提示视图已显示（缩放: ${scale}x）")

        } catch (e: Exception) {
            AdLogger.e(TAG, "显示提示视图异常: ${e.message}", e)
        }
    }

    /**
     * 内部隐藏实现
     */
    private fun hideInternal(activity: Activity, withAnimation: Boolean, onComplete: (() -> Unit)?) {
        try {
            // When no tip is shown, the callback still fires, so hideWithAnimation callers are
            // released on this path too.
            val container = tipContainer ?: run {
                onComplete?.invoke()
                return
            }

            if (withAnimation) {
                // 获取图标视图
                val iconView = (container as? FrameLayout)?.getChildAt(0)
                iconView?.animate()
                    ?.alpha(0f)
                    ?.setDuration(300)
                    ?.withEndAction {
                        // The removal runs only after the 300 ms fade ends, so tipContainer stays
                        // set until then; a show call in that window removes the old container
                        // first, and the newer tip it sets is left in place here.
                        try {
                            val decorView = activity.window.decorView as? FrameLayout
                            decorView?.removeView(container)
                            if (tipContainer === container) tipContainer = null
                            onComplete?.invoke()
                            AdLogger.d(TAG, "提示视图已隐藏（带动画）")
                        } catch (e: Exception) {
                            AdLogger.e(TAG, "移除提示视图异常: ${e.message}", e)
                            onComplete?.invoke()
                        }
                    }
                    ?.start() ?: onComplete?.invoke()
            } else {
                val decorView = activity.window.decorView as? FrameLayout
                decorView?.removeView(container)
                // This is cleared even when the decor view cast failed and nothing was removed.
                tipContainer = null
                onComplete?.invoke()
                AdLogger.d(TAG, "提示视图已隐藏")
            }

        } catch (e: Exception) {
            // The end action runs after this method has returned, so its errors are caught by the
            // inner block, not here.
            AdLogger.e(TAG, "隐藏提示视图异常: ${e.message}", e)
            onComplete?.invoke()
        }
    }

    /**
     * 从 Context 中提取 Activity
     * 支持 Activity、Application、ContextWrapper
     */
    private fun getActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> getActivity(context.baseContext)
            is Application -> BaseApplication.sInstance as Activity
            else -> null
        }
    }

    /**
     * 清理资源
     */
    fun cleanup() {
        // Only the reference is dropped; an attached container stays in its decor view, and later
        // hides will not find it.
        tipContainer = null
        AdLogger.d(TAG, "资源已清理")
    }

    /**
     * dp 转 px
     */
    private fun dp(dp: Int): Int {
        // This reads the system display metrics rather than the Activity's resources, and the Int
        // result is truncated toward zero.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    private fun dp(dp: Float): Float {
        val density = Resources.getSystem().displayMetrics.density
        return dp * density
    }
}
