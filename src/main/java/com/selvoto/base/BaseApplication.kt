/*
 * Tracks whether the app is in the foreground or background by counting activity start and stop
 * callbacks, and reports only what it judges to be user-driven switches to registered
 * AppStatusListener objects. When the count drops to zero, a main-thread check runs 500 ms later;
 * if the count is still zero it confirms the background state. When the count rises back to one,
 * handleActivityCountOne reports a return only if five conditions hold: a confirmed background, a
 * UI_HIDDEN trim callback, the same activity returning, no filtered activity, and no manual mark.
 * All of this state lives in the companion object, so it is shared by the whole process and is
 * only written from the callbacks this class registers in onCreate.
 */
package com.selvoto.base

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.hjq.toast.Toaster
import com.selvoto.base.util.ForegroundCallbacks
import com.selvoto.base.util.UtilsApp
import com.tencent.mmkv.MMKV
import java.lang.ref.WeakReference

/**
 * 应用基类：初始化通用组件，并跟踪 APP 的前后台状态
 */
//隐藏的小技巧来消除内存泄漏的警告
@SuppressLint("StaticFieldLeak")
abstract class BaseApplication :Application(){
    /**
     * Subclasses may override this; the base returns false.
     */
    protected open fun supportMultiProcess(): Boolean {
        return false
    }

    companion object {
        /**
         * Assigned only in onCreate, and only when that runs on the main looper; reading it
         * earlier throws UninitializedPropertyAccessException because it is lateinit.
         */
        lateinit var sInstance: BaseApplication
        /**
         * Set directly by the ForegroundCallbacks listener in onCreate, with no 500 ms delay,
         * filter or manual-mark check, so it can differ from appState during in-app jumps.
         */
        var isShowApp = true

        //当前可见的Activity对象
        private var currentForegroundActivity: WeakReference<Activity>? = null
        //上一个可见的Activity对象
        private var lastForegroundActivity: WeakReference<Activity>? = null

        /**
         * 获取当前显示的 Activity，获取失败时返回 null
         */
        val currentActivity: Activity?
            get() {

                // Any exception from UtilsApp.getTopActivity() is swallowed and null returned; the
                // WeakReference fields are not used as fallback.
                try {
                    // 优先返回当前前台 Activity
                    val resumedActivity = UtilsApp.getTopActivity()
                    if (resumedActivity != null) {
                        return resumedActivity
                    }
                } catch (e: Exception) {

                }
                return null

            }

        // ==================== 过滤配置 ====================
        /**
         * 要过滤的 Activity 简单类名集合
         */
        private val filteredActivitySimpleNames = mutableSetOf<String>()

        // ==================== 应用状态枚举 ====================
        enum class AppState {
            // UNKNOWN lasts from process start until the first activity start; after that the code
            // only moves between FOREGROUND and BACKGROUND.
            FOREGROUND, BACKGROUND, UNKNOWN
        }

        // ==================== 应用状态监听接口 ====================
        interface AppStatusListener {
            /**
             * 后台返回前台回调
             * @param activity 返回前台的 Activity
             * @param backgroundDuration 后台停留时长（毫秒）
             */
            fun onBackToForeground(activity: Activity, backgroundDuration: Long) {}

            /**
             * 进入后台回调（仅用户主动置于后台时）
             */
            fun onGoToBackground() {}

            /**
             * 首次启动 APP 回调
             * @param activity 启动的 Activity
             */
            fun onFirstLaunch(activity: Activity) {}

            /**
             * 快速切换回调（后台时间 < 500ms）
             * @param activity 切换到的 Activity
             * @param backgroundDuration 后台停留时长（毫秒）
             */
            fun onQuickSwitch(activity: Activity, backgroundDuration: Long) {}
        }

        // ==================== 常量 ====================
        private const val TAG = "BaseApplication"
        /**
         * Used twice: as the delay before background is confirmed, and as the cutoff below which a
         * return goes to onQuickSwitch instead of onBackToForeground.
         */
        private const val BACKGROUND_THRESHOLD = 500L  // 后台时间阈值，小于此值认为是快速切换
        /**
         * A mark older than this is cleared the next time isManualMarkValid reads it.
         */
        private const val MANUAL_MARK_TIMEOUT = 10000L  // 手动标记有效期（10秒）

        // ==================== 精准内存管理的变量 ====================
        private var receivedUiHidden = false  // 是否收到 UI_HIDDEN 回调
        /**
         * Becomes true only inside the delayed confirmation in handleActivityCountZero, and is
         * reset on every return or in-app jump.
         */
        var isReallyBackground = false  // 是否真正进入后台
            private set
        /**
         * Both isForeground and isBackground return false while this is still UNKNOWN.
         */
        var appState = AppState.UNKNOWN  // 当前应用状态
            private set
        /**
         * Incremented by onActivityStart and decremented by onActivityStopped; only the 0→1 and
         * 1→0 transitions drive the state logic.
         */
        private var activityCount = 0
        /**
         * Holds the stop time captured before the 500 ms delay, not the time background was
         * confirmed.
         */
        private var backgroundTime: Long = 0
        /**
         * Set when the count hits zero and compared with == against the activity that brings the
         * count back to one; a cleared weak reference makes that comparison false.
         */
        private var backgroundActivity: WeakReference<Activity>? = null

        // ==================== 手动标记相关变量（带时间戳） ====================
        private var isManualMarkedJump = false
        /**
         * Stays 0 while no mark is set; markNextJumpAsNoTrigger sets it to the current wall-clock
         * time.
         */
        private var manualMarkTimestamp: Long = 0
        private var manualMarkReason = ""   // 标记原因

        /**
         * A value of 0 means no pending skip. There is one slot only, so marking a second activity
         * replaces the first.
         */
        private var pendingSkipPageAdRefreshActivityId: Int = 0
        private var pendingSkipPageAdRefreshReason: String = ""

        // ==================== 监听器列表 ====================
        private val appStatusListeners = mutableListOf<AppStatusListener>()

        // ==================== Activity 简单类名过滤管理 ====================

        /**
         * 添加要过滤的 Activity 简单类名
         * 添加后，当这些 Activity 进入后台或返回前台时，不会触发前后台切换回调
         *
         * @param simpleName Activity 的简单类名（不包含包名）
         */
        fun addFilteredActivity(simpleName: String) {
            // The set ignores duplicates, so adding the same name twice still needs only one
            // remove.
            filteredActivitySimpleNames.add(simpleName)
            Log.d(TAG, "添加过滤 Activity: $simpleName")
        }

        /**
         * 添加要过滤的 Activity Class（自动提取简单类名）
         *
         * @param activityClass Activity 的 Class 对象
         */
        fun addFilteredActivity(activityClass: Class<*>) {
            addFilteredActivity(activityClass.simpleName)
        }

        /**
         * 移除过滤的 Activity 简单类名
         */
        fun removeFilteredActivity(simpleName: String) {
            filteredActivitySimpleNames.remove(simpleName)
            Log.d(TAG, "移除过滤 Activity: $simpleName")
        }

        /**
         * 移除过滤的 Activity Class
         */
        fun removeFilteredActivity(activityClass: Class<*>) {
            removeFilteredActivity(activityClass.simpleName)
        }

        /**
         * 清空所有过滤的 Activity
         */
        fun clearFilteredActivities() {
            filteredActivitySimpleNames.clear()
            Log.d(TAG, "清空所有过滤 Activity")
        }

        /**
         * 检查 Activity 是否被过滤（通过简单类名）
         */
        private fun isActivityFiltered(activity: Activity): Boolean {
            // Matching is by simple name only, so classes with the same simple name in different
            // packages are all filtered.
            val simpleName = activity.javaClass.simpleName
            val isFiltered = filteredActivitySimpleNames.contains(simpleName)
            if (isFiltered) {
                Log.d(TAG, "Activity 被过滤: $simpleName")
            }
            return isFiltered
        }

        // ==================== 监听器管理 ====================

        /**
         * 添加应用状态监听器
         */
        fun addAppStatusListener(listener: AppStatusListener) {
            // The list is checked with contains, which uses equals, so adding an equal listener a
            // second time does nothing and it is notified only once.
            if (!appStatusListeners.contains(listener)) {
                appStatusListeners.add(listener)
                Log.d(TAG, "添加监听器: ${listener.javaClass.simpleName}")
            }
        }

        /**
         * 移除应用状态监听器
         */
        fun removeAppStatusListener(listener: AppStatusListener) {
            appStatusListeners.remove(listener)
            Log.d(TAG, "移除监听器: ${listener.javaClass.simpleName}")
        }

        /**
         * 清空所有监听器
         */
        fun clearAppStatusListeners() {
            appStatusListeners.clear()
            Log.d(TAG, "清空所有监听器")
        }

        // ==================== 手动标记方法 ====================

        /**
         * 标记下一次跳转不触发前后台切换回调
         * 标记有效期：10秒，超过时间自动失效
         *
         * @param reason 标记原因（用于调试）
         */
        fun markNextJumpAsNoTrigger(reason: String = "手动标记") {
            // Calling this again restarts the 10-second window and overwrites the earlier reason.
            isManualMarkedJump = true
            manualMarkTimestamp = System.currentTimeMillis()
            manualMarkReason = reason
            Log.d(TAG, "========== 标记跳转 ==========")
            Log.d(TAG, "标记原因: $reason")
            Log.d(TAG, "标记时间: $manualMarkTimestamp")
            Log.d(TAG, "有效期: ${MANUAL_MARK_TIMEOUT}ms")
            Log.d(TAG, "====================================")
        }

        /**
         * 手动清除标记
         */
        fun clearManualMark(reason: String = "手动清除") {
            if (isManualMarkedJump) {
                Log.d(TAG, "========== 清除标记 ==========")
                Log.d(TAG, "清除原因: $reason")
                Log.d(TAG, "原标记原因: $manualMarkReason")
                Log.d(TAG, "标记存在时长: ${System.currentTimeMillis() - manualMarkTimestamp}ms")
                Log.d(TAG, "====================================")
            }
            // The reset runs even when no mark exists; only the log is skipped.
            isManualMarkedJump = false
            manualMarkTimestamp = 0
            manualMarkReason = ""
        }

        /**
         * 标记指定 Activity 下一次恢复时跳过广告刷新
         */
        fun markNextPageAdRefreshSkip(activity: Activity, reason: String = "插屏广告返回") {
            // The activity is stored as an identity hash code, not as a reference, so this slot
            // holds no reference to the activity.
            pendingSkipPageAdRefreshActivityId = System.identityHashCode(activity)
            pendingSkipPageAdRefreshReason = reason
            Log.d(
                TAG,
                "markNextPageAdRefreshSkip: activity=${activity.javaClass.simpleName}, reason=$reason, activityId=$pendingSkipPageAdRefreshActivityId"
            )
        }

        /**
         * 消费指定 Activity 的恢复刷新跳过标记，返回是否命中当前这次恢复
         */
        fun consumePageAdRefreshSkip(activity: Activity, reason: String = "页面恢复"): Boolean {
            val activityId = System.identityHashCode(activity)
            // Example: after markNextPageAdRefreshSkip(A), calling consume with A returns true and
            // clears the slot. Calling it with B returns false and leaves A's mark pending.
            val matched = pendingSkipPageAdRefreshActivityId != 0 && pendingSkipPageAdRefreshActivityId == activityId
            if (matched) {
                Log.d(
                    TAG,
                    "consumePageAdRefreshSkip: activity=${activity.javaClass.simpleName}, reason=$reason, markReason=$pendingSkipPageAdRefreshReason"
                )
                pendingSkipPageAdRefreshActivityId = 0
                pendingSkipPageAdRefreshReason = ""
            }
            return matched
        }

        /**
         * 检查手动标记是否有效（未超时）
         */
        private fun isManualMarkValid(): Boolean {
            // This check has a side effect: an expired mark is cleared here. Example: marked at
            // t=1000 and checked at t=12000 gives elapsed 11000, which is not below 10000, so the
            // mark is cleared and false is returned.
            if (!isManualMarkedJump) return false

            val elapsed = System.currentTimeMillis() - manualMarkTimestamp
            val isValid = elapsed < MANUAL_MARK_TIMEOUT

            if (!isValid) {
                Log.d(TAG, "手动标记已过期，经过时间: ${elapsed}ms")
                clearManualMark("标记过期")
            }

            return isValid
        }

        // ==================== 状态查询方法 ====================

        /**
         * 检查应用是否在前台
         */
        fun isForeground(): Boolean {
            return appState == AppState.FOREGROUND
        }

        /**
         * 检查应用是否在后台
         */
        fun isBackground(): Boolean {
            return appState == AppState.BACKGROUND
        }

    }

    // ==================== 内部回调方法 ====================

    private fun handleFirstLaunch(activity: Activity) {
        Log.d(TAG, "处理首次启动逻辑")
    }

    /**
     * This only logs a tier chosen by duration. Example: 90000 ms fails the >300000 test and
     * passes the >60000 test, so the partial-refresh branch runs.
     */
    private fun handleBackToForeground(activity: Activity, backgroundDuration: Long) {
        Log.d(TAG, "处理后台返回前台逻辑，后台时长: ${backgroundDuration}ms")
        // 根据后台时长区分刷新级别
        when {
            backgroundDuration > 300000 -> {
                // 后台超过5分钟
                Log.d(TAG, "后台时间很长（>5分钟），执行完整刷新")
            }
            backgroundDuration > 60000 -> {
                // 后台超过1分钟
                Log.d(TAG, "后台时间较长（>1分钟），执行部分刷新")
            }
            else -> {
                // 后台时间较短
                Log.d(TAG, "后台时间较短（<1分钟），执行轻量刷新")
            }
        }
    }

    private fun handleGoToBackground() {
        Log.d(TAG, "处理进入后台逻辑")
    }

    /**
     * Each of the four notify methods wraps every listener call in its own try/catch, so a
     * listener that throws is logged and the remaining listeners are still called.
     */
    private fun notifyBackToForeground(activity: Activity, backgroundDuration: Long) {
        Log.d(TAG, "通知监听器：后台返回前台")
        appStatusListeners.forEach {
            try {
                it.onBackToForeground(activity, backgroundDuration)
            } catch (e: Exception) {
                Log.e(TAG, "通知后台返回前台监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyFirstLaunch(activity: Activity) {
        Log.d(TAG, "通知监听器：首次启动")
        appStatusListeners.forEach {
            try {
                it.onFirstLaunch(activity)
            } catch (e: Exception) {
                Log.e(TAG, "通知首次启动监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyGoToBackground() {
        Log.d(TAG, "通知监听器：进入后台")
        appStatusListeners.forEach {
            try {
                it.onGoToBackground()
            } catch (e: Exception) {
                Log.e(TAG, "通知进入后台监听器异常: ${e.message}", e)
            }
        }
    }

    private fun notifyQuickSwitch(activity: Activity, duration: Long) {
        Log.d(TAG, "通知监听器：快速切换")
        appStatusListeners.forEach {
            try {
                it.onQuickSwitch(activity, duration)
            } catch (e: Exception) {
                Log.e(TAG, "通知快速切换监听器异常: ${e.message}", e)
            }
        }
    }


    /**
     * 系统内存管理回调
     */
    private val componentCallbacks = object : ComponentCallbacks2 {
        // This object is registered in onCreate and stays registered for the life of the
        // Application.
        override fun onConfigurationChanged(newConfig: Configuration) {
            Log.d(TAG, "配置改变: $newConfig")
        }

        override fun onLowMemory() {
            Log.d(TAG, "内存不足")
        }

        // Only UI_HIDDEN changes tracking state; the other levels are only logged.
        override fun onTrimMemory(level: Int) {
            val levelName = getTrimMemoryLevelName(level)
            Log.d(TAG, "内存修剪，级别: $level ($levelName)")

            when (level) {
                // UI_HIDDEN means every UI of the process is hidden. It also arrives when a marked
                // jump opens another app's screen, so a valid manual mark is kept and still keeps
                // the return from being reported.
                TRIM_MEMORY_UI_HIDDEN -> {
                    // UI 隐藏（用户主动切换到后台）
                    Log.d(TAG, "UI 隐藏（用户主动切换到后台）")
                    if (isManualMarkValid()) {
                        Log.d(TAG, "当前存在手动标记: $manualMarkReason，保留标记")
                    }
                    // The flag stays true until onActivityResumed or one of the state resets
                    // clears it. Both the delayed background confirmation and the return check
                    // read it.
                    receivedUiHidden = true
                }
                TRIM_MEMORY_BACKGROUND -> {
                    Log.d(TAG, "APP 在后台，级别: $levelName")
                }

                TRIM_MEMORY_MODERATE -> {
                    Log.d(TAG, "APP 在后台，级别: $levelName")
                }

                TRIM_MEMORY_COMPLETE -> {
                    Log.d(TAG, "APP 在后台，级别: $levelName")
                }
            }

        }

        // Turns the ComponentCallbacks2 level constants into names used only in logs; any other
        // value is shown as UNKNOWN with its number.
        private fun getTrimMemoryLevelName(level: Int): String {
            return when (level) {
                TRIM_MEMORY_UI_HIDDEN -> "UI_HIDDEN"
                TRIM_MEMORY_RUNNING_MODERATE -> "RUNNING_MODERATE"
                TRIM_MEMORY_RUNNING_LOW -> "RUNNING_LOW"
                TRIM_MEMORY_RUNNING_CRITICAL -> "RUNNING_CRITICAL"
                TRIM_MEMORY_BACKGROUND -> "BACKGROUND"
                TRIM_MEMORY_MODERATE -> "MODERATE"
                TRIM_MEMORY_COMPLETE -> "COMPLETE"
                else -> "UNKNOWN($level)"
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The singleton and the three libraries are set up only when onCreate runs on the main
        // thread, while the callback registrations below always run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sInstance = this
            UtilsApp.init(this)
            Toaster.init(this)
            MMKV.initialize(this)
        }
        // 注册内存管理回调
        registerComponentCallbacks(componentCallbacks)
        // Activities with this simple name never trigger background or return callbacks, whether
        // they are the one that stops last or the one that comes back.
        addFilteredActivity("Stub_Standard_Portrait_Activity")

        // Each override below only updates companion state or logs; the counting and state
        // decisions are delegated to handleActivityCountOne and handleActivityCountZero.
        registerActivityLifecycleCallbacks(ForegroundCallbacks(object : ForegroundCallbacks.OnAppStatusListener {
            override fun onBecameForeground(activity: Activity) {
                Log.d(TAG, "========== onBecameForeground ==========")
                Log.d(TAG, "Activity: ${activity.javaClass.simpleName}")
                isShowApp = true
                Log.d("TAG", "onBecameForeground: 进入前台")
            }

            override fun onBecameBackground() {
                Log.d(TAG, "========== onBecameBackground ==========")
                isShowApp = false
                Log.d("TAG", "onBecameForeground: 进入后台--")
            }

            override fun onActivityPaused(activity: Activity) {
                Log.d(TAG, "Activity Paused: ${activity.javaClass.simpleName}")
            }

            override fun onActivityResumed(activity: Activity) {
                // Resetting receivedUiHidden on every resume means a UI_HIDDEN only counts if no
                // activity has resumed since it arrived.
                lastForegroundActivity = WeakReference(activity)
                currentForegroundActivity = WeakReference(activity)
                receivedUiHidden = false  // 重置标志

                Log.d(TAG, "Activity Resumed: ${activity.javaClass.simpleName}")
            }

            override fun onActivityStart(activity: Activity) {
                // The activity that brings the count back to one is the one compared with
                // backgroundActivity.
                activityCount++

                currentForegroundActivity = WeakReference(activity)
                Log.d(TAG, "Activity Started: ${activity.javaClass.simpleName}, activityCount: $activityCount")

                // Only the 0→1 transition is handled; starts on top of already-started activities
                // just update the count.
                if (activityCount == 1) {
                    handleActivityCountOne(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                Log.d(TAG, "Activity Destroyed: ${activity.javaClass.simpleName}")
            }

            override fun onActivityStopped(activity: Activity) {
                activityCount--
                Log.d(TAG, "Activity Stopped: ${activity.javaClass.simpleName}, activityCount: $activityCount")
                // Only the last stop schedules the delayed background check; the stopped activity
                // is passed along to be stored and filter-checked.
                if (activityCount == 0) {
                    handleActivityCountZero(activity)
                }
            }

        }))

    }

    /**
     * 处理 Activity 重新进入前台的情况
     */
    private fun handleActivityCountOne(activity: Activity) {
        // The result depends on appState, which is UNKNOWN on first launch, BACKGROUND after a
        // confirmed stop, or FOREGROUND when the count went 0→1 before the 500 ms check ran.
        when (appState) {
            AppState.UNKNOWN -> {
                Log.d(TAG, "========== 首次启动应用 ==========")
                appState = AppState.FOREGROUND
                isReallyBackground = false
                receivedUiHidden = false
                // 首次启动时清除可能存在的手动标记
                clearManualMark("首次启动")
                // The built-in handler runs before listeners are notified, and this branch runs
                // once per process because appState never returns to UNKNOWN.
                handleFirstLaunch(activity)
                notifyFirstLaunch(activity)
                Log.d(TAG, "====================================")
            }

            AppState.BACKGROUND -> {
                // backgroundTime is the time of the last stop, so this duration counts the whole
                // time away.
                val backgroundDuration = System.currentTimeMillis() - backgroundTime

                // 检查是否是同一个 Activity
                val isSameActivity = backgroundActivity?.get() == activity

                // 检查进入后台的 Activity 是否被过滤
                val isBackgroundActivityFiltered = backgroundActivity?.get()?.let { isActivityFiltered(it) } ?: false

                // 检查手动标记是否有效（带超时判断）
                val hasValidManualMark = isManualMarkValid()

                Log.d(TAG, "========== 从后台返回前台 ==========")
                Log.d(TAG, "后台时长: ${backgroundDuration}ms")
                Log.d(TAG, "isReallyBackground: $isReallyBackground")
                Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
                Log.d(TAG, "isSameActivity: $isSameActivity")
                Log.d(TAG, "isBackgroundActivityFiltered: $isBackgroundActivityFiltered")
                Log.d(TAG, "hasValidManualMark: $hasValidManualMark")
                if (hasValidManualMark) {
                    Log.d(TAG, "手动标记原因: $manualMarkReason")
                }
                Log.d(TAG, "进入后台的 Activity: ${backgroundActivity?.get()?.javaClass?.simpleName}")
                Log.d(TAG, "当前 Activity: ${activity.javaClass.simpleName}")

                // 核心判断条件
                val shouldTriggerBackToForeground = isReallyBackground &&
                                                    receivedUiHidden &&
                                                    isSameActivity &&
                                                    !isBackgroundActivityFiltered &&
                                                    !hasValidManualMark

                // Example: the user presses Home on MainActivity at t=0 and UI_HIDDEN arrives. The
                // check at t=500 confirms background. The user returns to MainActivity at t=90000,
                // so every condition holds and 90000 ≥ 500 selects handleBackToForeground and
                // notifyBackToForeground.
                if (shouldTriggerBackToForeground) {
                    Log.d(TAG, "✓ 满足所有条件，触发后台返回前台逻辑")
                    appState = AppState.FOREGROUND
                    isReallyBackground = false
                    receivedUiHidden = false
                    backgroundActivity = null
                    // 返回前台时清除手动标记
                    clearManualMark("返回前台")

                    // 根据后台时长区分快速切换和正常返回
                    if (backgroundDuration < BACKGROUND_THRESHOLD) {
                        Log.d(TAG, "快速切换（后台时间 < ${BACKGROUND_THRESHOLD}ms）")
                        notifyQuickSwitch(activity, backgroundDuration)
                    } else {
                        Log.d(TAG, "正常返回前台（用户主动切换）")
                        handleBackToForeground(activity, backgroundDuration)
                        notifyBackToForeground(activity, backgroundDuration)
                    }
                } else {
                    Log.d(TAG, "✗ 不满足条件，不触发后台返回前台逻辑")
                    // 详细说明不满足的原因
                    when {
                        isBackgroundActivityFiltered -> Log.d(
                            TAG,
                            "原因：进入后台的 Activity 被过滤（${backgroundActivity?.get()?.javaClass?.simpleName}）"
                        )

                        hasValidManualMark -> Log.d(TAG, "原因：检测到手动标记（$manualMarkReason）")
                        !receivedUiHidden -> Log.d(TAG, "原因：未收到 UI_HIDDEN 回调（APP 内跳转到其他 APP）")
                        !isSameActivity -> Log.d(TAG, "原因：返回到不同的 Activity（APP 内页面跳转）")
                        !isReallyBackground -> Log.d(TAG, "原因：未确认进入后台")
                    }

                    // 重置状态
                    appState = AppState.FOREGROUND
                    // Both branches end with the same reset, so a manual mark is used up whether
                    // or not the return was reported, and the next cycle starts from a clean
                    // state.
                    isReallyBackground = false
                    receivedUiHidden = false
                    backgroundActivity = null
                    clearManualMark("返回前台（不触发）")
                }
                Log.d(TAG, "====================================")
            }

            // In this branch the 0→1 return came before the delayed check ran, so no callback
            // fires and only the mark is cleared.
            AppState.FOREGROUND -> {
                Log.d(TAG, "APP 内跳转，保持前台状态")
                // APP内跳转时清除标记
                clearManualMark("APP 内跳转")
            }
        }
    }

    /**
     * 处理 Activity 全部停止的情况
     */
    private fun handleActivityCountZero(activity: Activity) {
        // Stored before the delay so the return check can compare against it; the in-app-jump
        // branch of the delayed check clears it again.
        backgroundActivity = WeakReference(activity)
        // Captured now so that backgroundTime and the later duration include the 500 ms wait.
        val stoppedAt = System.currentTimeMillis()

        // 检查当前 Activity 是否被过滤
        val isCurrentActivityFiltered = isActivityFiltered(activity)

        // 检查手动标记是否有效（带超时判断）
        val hasValidManualMark = isManualMarkValid()

        Log.d(TAG, "========== 准备进入后台 ==========")
        Log.d(TAG, "Activity 简单类名: ${activity.javaClass.simpleName}")
        Log.d(TAG, "isCurrentActivityFiltered: $isCurrentActivityFiltered")
        Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
        Log.d(TAG, "hasValidManualMark: $hasValidManualMark")
        if (hasValidManualMark) {
            Log.d(TAG, "手动标记原因: $manualMarkReason")
        }

        // 延迟判断，避免 APP 内跳转时误判
        Handler(Looper.getMainLooper()).postDelayed({
            // 再次检查是否真的回到后台
            if (activityCount == 0) {
                // 再次检查手动标记是否有效（因为延迟期间状态可能改变）
                val hasValidManualMarkAfterDelay = isManualMarkValid()

                // Reached only when no activity has started in the 500 ms since the last stop. The
                // filter result is the one computed at stop time, while the mark and UI_HIDDEN are
                // read again.
                Log.d(TAG, "========== 确认进入后台 ==========")
                Log.d(TAG, "Activity 简单类名: ${activity.javaClass.simpleName}")
                Log.d(TAG, "isCurrentActivityFiltered: $isCurrentActivityFiltered")
                Log.d(TAG, "receivedUiHidden: $receivedUiHidden")
                Log.d(TAG, "hasValidManualMark: $hasValidManualMarkAfterDelay")
                if (hasValidManualMarkAfterDelay) {
                    Log.d(TAG, "手动标记原因: $manualMarkReason")
                }

                // 更新状态为后台
                appState = AppState.BACKGROUND
                // The state is set to background even when no callback fires, so a later return
                // still goes through the BACKGROUND branch and its checks.
                isReallyBackground = true
                backgroundTime = stoppedAt

                // 确认用户主动切换到后台的条件：
                // 1. 收到了 UI_HIDDEN 回调（receivedUiHidden = true）
                // 2. 没有手动标记（hasValidManualMarkAfterDelay = false）
                // 3. Activity 没有被过滤
                val isRealUserSwitch = receivedUiHidden && !hasValidManualMarkAfterDelay && !isCurrentActivityFiltered

                // The background callbacks fire only with UI_HIDDEN, no valid mark and an
                // unfiltered activity; the else branch logs the first failing reason in that
                // order.
                if (isRealUserSwitch) {
                    Log.d(TAG, "✓ 用户主动切换到后台（按 Home 或多任务键），触发回调")
                    handleGoToBackground()
                    notifyGoToBackground()
                } else {
                    // 详细记录为什么不触发
                    if (isCurrentActivityFiltered) {
                        Log.d(TAG, "✗ Activity 被过滤（${activity.javaClass.simpleName}），不触发回调")
                    } else if (hasValidManualMarkAfterDelay) {
                        Log.d(TAG, "✗ 检测到手动标记（$manualMarkReason），不触发回调")
                    } else if (!receivedUiHidden) {
                        Log.d(TAG, "✗ 非用户主动切换（APP 内跳转到其他 APP），不触发回调")
                    }
                }
                Log.d(TAG, "====================================")
            } else {
                // An activity started during the delay, so this is treated as an in-app jump;
                // stored background state and any manual mark are cleared.
                Log.d(TAG, "========== APP 内跳转 ==========")
                Log.d(TAG, "不是真正的后台，activityCount: $activityCount")
                // APP内跳转，清理状态
                isReallyBackground = false
                receivedUiHidden = false
                backgroundActivity = null
                clearManualMark("APP 内跳转")
                Log.d(TAG, "====================================")
            }
        }, BACKGROUND_THRESHOLD)
    }


    /**
     * These four hooks have empty defaults in this class; subclasses override the ones they need
     * to react to success or failure with an error string.
     */
    protected open fun onTTAdInitSuccess() {
    }

    protected open fun onTTAdInitFailed(error: String) {
    }


    protected open fun onTTAdStartSuccess() {
    }

    protected open fun onTTAdStartFailed(error: String) {
    }


}
