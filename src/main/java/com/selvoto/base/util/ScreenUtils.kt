/*
 * Caches four pixel sizes of the screen: the window size minus system bars, and the full window or
 * display size. They are computed once from the application context and served by the getters.
 * init is synchronized and guarded by a volatile flag. Every size getter calls ensureInitialized
 * first, so the first getter call runs init lazily. A cached value of 0 (init failed or reset was
 * called) makes the getter compute a fresh value from the caller's context without storing it. The
 * dp/px conversions and bar-height lookups read resources directly and never touch the cache.
 */
package com.selvoto.base.util

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowInsets
import android.view.WindowManager
import kotlin.jvm.JvmStatic

object ScreenUtils {
    private const val TAG = "ScreenUtils"

    /**
     * Volatile so the unlocked check in ensureInitialized sees what init wrote. It is set only
     * after all four sizes are stored.
     */
    @Volatile
    private var isInitialized = false

    // 缓存的屏幕尺寸
    @Volatile
    private var cachedScreenWidth = 0

    @Volatile
    private var cachedScreenHeight = 0

    @Volatile
    private var cachedRealWidth = 0

    @Volatile
    private var cachedRealHeight = 0

    /**
     * 初始化屏幕尺寸缓存
     */
    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        // Repeated calls return early, so cached sizes stay as first computed until reset clears
        // them, even if the window size later changes.
        if (isInitialized) {
            AdLogger.d(TAG, "屏幕尺寸已初始化，跳过")
            return
        }

        try {
            // Sizes are computed from the application context, whichever context the caller
            // passed.
            val appContext = context.applicationContext
            cachedScreenWidth = calculateScreenWidth(appContext)
            cachedScreenHeight = calculateScreenHeight(appContext)
            cachedRealWidth = calculateRealWidth(appContext)
            cachedRealHeight = calculateRealHeight(appContext)

            // The flag is set last, so an exception in the block leaves it false and the next
            // getter call retries init.
            isInitialized = true

            AdLogger.d(TAG, """
                屏幕尺寸初始化成功:
                - 可用宽度: $cachedScreenWidth
                - 可用高度: $cachedScreenHeight
                - 真实宽度: $cachedRealWidth
                - 真实高度: $cachedRealHeight
            """.trimIndent())
        } catch (e: Exception) {
            // The exception is swallowed; the cached fields keep their values and isInitialized
            // stays false.
            AdLogger.e(TAG, "屏幕尺寸初始化失败: ${e.message}", e)
        }
    }

    /**
     * 获取屏幕可用宽度（不包括状态栏等）
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        ensureInitialized(context)
        // The fallback value is computed with the caller's context and is not written to the
        // cache.
        return if (cachedScreenWidth > 0) cachedScreenWidth else calculateScreenWidth(context)
    }

    /**
     * 获取屏幕可用高度（不包括状态栏等）
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        ensureInitialized(context)
        return if (cachedScreenHeight > 0) cachedScreenHeight else calculateScreenHeight(context)
    }

    /**
     * 获取屏幕真实宽度
     */
    @JvmStatic
    fun getRealScreenWidth(context: Context): Int {
        ensureInitialized(context)
        return if (cachedRealWidth > 0) cachedRealWidth else calculateRealWidth(context)
    }

    /**
     * 获取屏幕真实高度
     */
    @JvmStatic
    fun getRealScreenHeight(context: Context): Int {
        ensureInitialized(context)
        return if (cachedRealHeight > 0) cachedRealHeight else calculateRealHeight(context)
    }

    /**
     * 确保已初始化
     */
    private fun ensureInitialized(context: Context) {
        // This check runs outside the lock; init rechecks the flag under @Synchronized, so
        // concurrent first calls compute the sizes only once.
        if (!isInitialized) {
            AdLogger.w(TAG, "屏幕尺寸未初始化，执行初始化")
            init(context)
        }
    }

    /**
     * 计算屏幕可用宽度
     */
    private fun calculateScreenWidth(context: Context): Int {
        return try {
            // The safe cast yields null instead of throwing when the service is missing or of
            // another type.
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (windowManager == null) {
                AdLogger.w(TAG, "WindowManager 为空")
                return context.resources.displayMetrics.widthPixels
            }

            // On API 30+ the width is the window bounds minus left and right system-bar insets;
            // e.g. bounds 2400 wide with a 126 px bar on the right gives 2274.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = windowManager.currentWindowMetrics
                // Insets ignoring visibility are subtracted even while the bars are hidden.
                val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )
                val width = metrics.bounds.width() - insets.left - insets.right
                AdLogger.d(TAG, "屏幕宽度（API 30+）: $width")
                width
            } else {
                // Below API 30 the deprecated display metrics width is returned as is, with no
                // inset subtraction.
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val width = displayMetrics.widthPixels
                AdLogger.d(TAG, "屏幕宽度（API < 30）: $width")
                width
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "计算屏幕宽度异常: ${e.message}", e)
            context.resources.displayMetrics.widthPixels
        }
    }

    /**
     * 计算屏幕可用高度
     */
    private fun calculateScreenHeight(context: Context): Int {
        return try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            if (windowManager == null) {
                AdLogger.w(TAG, "WindowManager 为空")
                return context.resources.displayMetrics.heightPixels
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val metrics = windowManager.currentWindowMetrics
                val insets = metrics.windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars()
                )
                // E.g. bounds 2400 high with a top inset of 80 and a bottom inset of 48 gives
                // 2272.
                val height = metrics.bounds.height() - insets.top - insets.bottom
                AdLogger.d(TAG, "屏幕高度（API 30+）: $height")
                height
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                val height = displayMetrics.heightPixels
                AdLogger.d(TAG, "屏幕高度（API < 30）: $height")
                height
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "计算屏幕高度异常: ${e.message}", e)
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * 计算真实宽度
     */
    private fun calculateRealWidth(context: Context): Int {
        return try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return context.resources.displayMetrics.widthPixels

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // The real size on API 30+ is the full current window bounds with no insets
                // removed. Below API 30, getRealMetrics is used.
                windowManager.currentWindowMetrics.bounds.width()
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "计算真实宽度异常: ${e.message}", e)
            context.resources.displayMetrics.widthPixels
        }
    }

    /**
     * 计算真实高度
     */
    private fun calculateRealHeight(context: Context): Int {
        return try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                ?: return context.resources.displayMetrics.heightPixels

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowManager.currentWindowMetrics.bounds.height()
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "计算真实高度异常: ${e.message}", e)
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * dp 转 px
     */
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds non-negative results to the nearest integer; e.g. 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28. Negative inputs truncate toward zero instead.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * px 转 dp
     */
    @JvmStatic
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // E.g. 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, truncated to 36.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 获取状态栏高度
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        try {
            // Looks up the platform dimension by name; a resource id of 0 means it was not found,
            // and the height stays 0.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            statusBarHeight = if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } catch (e: Exception) {
            // On an exception the height stays 0, and the 0 is logged and returned.
            AdLogger.e(TAG, "获取状态栏高度异常: ${e.message}", e)
        }
        AdLogger.d(TAG, "状态栏高度: $statusBarHeight")
        return statusBarHeight
    }

    /**
     * 获取导航栏高度
     */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        try {
            val resourceId =
                context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            navigationBarHeight = if (resourceId > 0) {
                context.resources.getDimensionPixelSize(resourceId)
            } else {
                0
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "获取导航栏高度异常: ${e.message}", e)
        }
        AdLogger.d(TAG, "导航栏高度: $navigationBarHeight")
        return navigationBarHeight
    }

    /**
     * 重置缓存
     */
    @JvmStatic
    @Synchronized
    fun reset() {
        // Cleared under the same lock as init, so the next getter call recomputes every size.
        isInitialized = false
        cachedScreenWidth = 0
        cachedScreenHeight = 0
        cachedRealWidth = 0
        cachedRealHeight = 0
        AdLogger.d(TAG, "屏幕尺寸缓存已重置")
    }
}
