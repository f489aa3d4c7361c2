/*
 * Keeps screen-capture protection on an activity's windows and watches for presentation displays.
 * startProtection registers a session keyed by activity hash and tag, then posts a delayed task on
 * the main-thread handler. That task sets FLAG_SECURE on every process window and starts a check
 * that reposts itself every CHECK_INTERVAL. Each stop path clears a session's isMonitoring flag
 * and removes its stored runnable, so pending tasks exit instead of rescheduling. Every entry
 * point except isScreenRecording does nothing when isPreventScreenCapture() returns false.
 */
package com.selvoto.base.util

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import com.selvoto.base.ext.isPreventScreenCapture
import java.lang.ref.WeakReference

/**
 * Screen recording protector.
 *
 * Features:
 * 1. Keep FLAG_SECURE on all windows to avoid screenshot/recording.
 * 2. Detect presentation displays, which screen recording may create.
 * 3. Periodically check activity state and re-apply protection.
 */
class ScreenRecordProtector private constructor() {

    /**
     * Holds the activity weakly so a running check does not keep a finished activity alive;
     * isMonitoring is read by every posted task, and checkRunnable is kept so stop calls can
     * remove it from the handler.
     */
    private data class ProtectionSession(
        val activityRef: WeakReference<Activity>,
        val tag: String,
        var isMonitoring: Boolean = false,
        var checkRunnable: Runnable? = null
    )

    companion object {
        private const val TAG = "ScreenRecordProtector"
        /**
         * Both delays are in milliseconds, as passed to postDelayed: 200 ms before the first
         * securing pass, then 500 ms between checks.
         */
        private const val CHECK_INTERVAL = 500L
        private const val INITIAL_DELAY = 200L

        @Volatile
        private var instance: ScreenRecordProtector? = null

        /**
         * Double-checked locking on the volatile field, so concurrent first calls still create one
         * instance.
         */
        fun getInstance(): ScreenRecordProtector {
            return instance ?: synchronized(this) {
                instance ?: ScreenRecordProtector().also { instance = it }
            }
        }
    }

    /**
     * Bound to the main looper, so the initial task and every periodic check run on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keys take the form "<activity hashCode>_<tag>", for example "12345_Ad", so one activity can
     * hold one session per tag.
     */
    private val protectedActivities = mutableMapOf<String, ProtectionSession>()

    fun startProtection(activity: Activity, tag: String = "Ad") {
        if (!isPreventScreenCapture()) {
            Log.d(TAG, "[$tag] screen capture prevention disabled, skip protection")
            return
        }

        // Restarting with the same activity and tag first stops the old session, so its checks
        // stop before the new session replaces it.
        val key = "${activity.hashCode()}_$tag"
        if (protectedActivities.containsKey(key)) {
            stopProtection(activity, tag)
        }

        val session = ProtectionSession(
            activityRef = WeakReference(activity),
            tag = tag,
            isMonitoring = true
        )
        protectedActivities[key] = session

        Log.d(TAG, "[$tag] start protection")

        // This lambda is not stored, so stopProtection cannot remove it; it checks isMonitoring
        // instead and does nothing if the session was stopped within the 200 ms.
        handler.postDelayed({
            val target = session.activityRef.get() ?: return@postDelayed
            if (session.isMonitoring) {
                secureAllWindows(target, tag)
                startPeriodicCheck(session)
            }
        }, INITIAL_DELAY)
    }

    fun stopProtection(activity: Activity, tag: String = "Ad") {
        val key = "${activity.hashCode()}_$tag"
        // An unknown activity and tag pair returns here without logging.
        val session = protectedActivities[key] ?: return

        session.isMonitoring = false
        session.checkRunnable?.let { handler.removeCallbacks(it) }
        protectedActivities.remove(key)

        Log.d(TAG, "[$tag] stop protection")
    }

    fun stopAllProtection(activity: Activity) {
        // The trailing underscore keeps matches exact: prefix "12345_" matches "12345_Ad" but not
        // "123456_Ad".
        val activityPrefix = "${activity.hashCode()}_"
        val keysToRemove = protectedActivities.keys.filter { it.startsWith(activityPrefix) }

        keysToRemove.forEach { key ->
            protectedActivities[key]?.let { session ->
                session.isMonitoring = false
                session.checkRunnable?.let { handler.removeCallbacks(it) }
            }
            protectedActivities.remove(key)
        }
    }

    /**
     * Runs one securing pass right away, without a session or periodic checks.
     */
    fun protectNow(activity: Activity, tag: String = "Ad") {
        secureAllWindows(activity, tag)
    }

    /**
     * Reports true when any display has FLAG_PRESENTATION; false if the lookup throws.
     */
    fun isScreenRecording(context: Context): Boolean {
        return detectVirtualDisplay(context)
    }

    private fun secureAllWindows(activity: Activity, tag: String) {
        if (!isPreventScreenCapture()) {
            Log.d(TAG, "[$tag] screen capture prevention disabled, skip securing windows")
            return
        }

        // Set before the reflective block, so the activity's own window is flagged even if the
        // reflection below fails.
        activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        try {
            // Reach every window of the process through WindowManagerGlobal
            val windowManagerClass = Class.forName("android.view.WindowManagerGlobal")
            val getInstanceMethod = windowManagerClass.getMethod("getInstance")
            val globalInstance = getInstanceMethod.invoke(null)

            // mParams and mViews are read as parallel lists, so the same index pairs each
            // LayoutParams with its view.
            val paramsField = globalInstance.javaClass.getDeclaredField("mParams")
            paramsField.isAccessible = true
            val params = paramsField.get(globalInstance) as? ArrayList<*>

            val viewsField = globalInstance.javaClass.getDeclaredField("mViews")
            viewsField.isAccessible = true
            val views = viewsField.get(globalInstance) as? ArrayList<*>

            var count = 0
            params?.forEachIndexed { index, param ->
                if (param is WindowManager.LayoutParams) {
                    // Only windows that lack the flag are changed and relaid out, so repeated
                    // passes skip windows already secured; count counts only those windows.
                    if (param.flags and WindowManager.LayoutParams.FLAG_SECURE == 0) {
                        param.flags = param.flags or WindowManager.LayoutParams.FLAG_SECURE

                        val view = views?.getOrNull(index)
                        if (view is View) {
                            try {
                                val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                                windowManager.updateViewLayout(view, param)
                                count++
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            }

            if (count > 0) {
                Log.d(TAG, "[$tag] secured $count windows")
            }
        } catch (e: Exception) {
            Log.e(TAG, "[$tag] secure windows failed: ${e.message}")
        }
    }

    private fun startPeriodicCheck(session: ProtectionSession) {
        val checkRunnable = object : Runnable {
            override fun run() {
                // Returning without reposting ends the loop once a stop call cleared the flag.
                if (!session.isMonitoring) return

                val activity = session.activityRef.get()
                // The loop also ends when the activity was collected, is finishing or is
                // destroyed, but the session stays in the map until a stop call removes it.
                if (activity == null || activity.isFinishing || activity.isDestroyed) {
                    session.isMonitoring = false
                    return
                }

                // Windows are re-secured only while a presentation display is present; otherwise
                // the check just reschedules itself.
                if (detectVirtualDisplay(activity)) {
                    Log.w(TAG, "[${session.tag}] screen recording display detected")
                    secureAllWindows(activity, session.tag)
                }

                // Reposts the same runnable, which is the instance stored in checkRunnable, so
                // removeCallbacks can still cancel it.
                handler.postDelayed(this, CHECK_INTERVAL)
            }
        }

        session.checkRunnable = checkRunnable
        handler.postDelayed(checkRunnable, CHECK_INTERVAL)
    }

    private fun detectVirtualDisplay(context: Context): Boolean {
        return try {
            val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val displays = displayManager.displays

            // any stops at the first match, so at most one display is logged per call.
            displays.any { display ->
                val isPresentation = (display.flags and Display.FLAG_PRESENTATION) != 0
                if (isPresentation) {
                    Log.w(TAG, "virtual display detected: ${display.name}, displayId=${display.displayId}")
                }
                isPresentation
            }
        } catch (e: Exception) {
            Log.e(TAG, "detect screen recording failed: ${e.message}")
            false
        }
    }

    /**
     * Stops all sessions, then removes every pending handler message, including initial-delay
     * lambdas that the per-session removal cannot reach.
     */
    fun destroy() {
        protectedActivities.values.forEach { session ->
            session.isMonitoring = false
            session.checkRunnable?.let { handler.removeCallbacks(it) }
        }
        protectedActivities.clear()
        handler.removeCallbacksAndMessages(null)
    }
}
