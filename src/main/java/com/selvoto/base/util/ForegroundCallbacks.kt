/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events for an
 * optional listener, and relays each activity's start, resume, pause, stop and destroy. A running
 * count of started activities decides when the app changes state. Callbacks only arrive once the
 * instance is registered with the Application.
 */
package com.selvoto.base.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ForegroundCallbacks(val mOnAppStatusListener: OnAppStatusListener?) :  Application.ActivityLifecycleCallbacks {
    interface OnAppStatusListener {
        fun onBecameForeground(activity: Activity)
        fun onBecameBackground()
        fun onActivityDestroyed(activity: Activity)
        fun onActivityStopped(activity: Activity)
        fun onActivityPaused(activity: Activity)
        fun onActivityResumed(activity: Activity)
        fun onActivityStart(activity: Activity)
    }

    /**
     * Counts activities that have started and not yet stopped. When page A opens page B, B starts
     * (count 2) before A stops (count 1), so no background event fires between them.
     */
    private var activityStartCount = 0
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        // Only the step from 0 to 1 means foreground, and it is reported before the start of that
        // activity.
        activityStartCount++
        if (activityStartCount == 1) {
            mOnAppStatusListener?.onBecameForeground(activity)
        }
        mOnAppStatusListener?.onActivityStart(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        mOnAppStatusListener?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        mOnAppStatusListener?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        // Reaching 0 means no activity is visible, and background is reported before the stop of
        // that activity.
        activityStartCount--
        if (activityStartCount == 0) {
            mOnAppStatusListener?.onBecameBackground()
        }
        mOnAppStatusListener?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        mOnAppStatusListener?.onActivityDestroyed(activity)
    }
}
