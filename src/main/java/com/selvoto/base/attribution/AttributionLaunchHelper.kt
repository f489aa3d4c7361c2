/*
 * Gates launch attribution on the stored privacy-agreed flag, then only logs that attribution is
 * disabled: once per process for init and once per Activity instance for launch.
 */
package com.selvoto.base.attribution

import android.app.Activity
import android.util.Log
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper
import java.util.Collections
import java.util.WeakHashMap

object AttributionLaunchHelper {

    private const val TAG = "AttributionLaunch"

    @Volatile
    private var hasInitialized: Boolean = false

    /**
     * Weakly keyed, so finished Activities drop out without explicit removal; guarded by
     * synchronizing on the set itself.
     */
    private val reportedActivities: MutableSet<Activity> = Collections.newSetFromMap(WeakHashMap())

    /**
     * 归因能力已关闭：每个 Activity 只记录一次日志。
     */
    @JvmStatic
    fun initAndTrackLaunch(activity: Activity) {
        if (!AppMkHelper.decodeBoolean(MkHelper.PRIVACY_AGREED, false)) {
            Log.w(TAG, "privacy not agreed, skip launch attribution")
            return
        }
        ensureInitialized()

        // add returns false for an Activity already present, so repeated calls with the same
        // instance log nothing.
        val shouldReport = synchronized(reportedActivities) {
            reportedActivities.add(activity)
        }
        if (shouldReport) {
            Log.w(TAG, "AppConvert disabled, skip launch attribution")
        }
    }

    @JvmStatic
    @Synchronized
    fun ensureInitialized() {
        if (!AppMkHelper.decodeBoolean(MkHelper.PRIVACY_AGREED, false)) {
            Log.w(TAG, "privacy not agreed, skip attribution init")
            return
        }
        // Checked after the privacy gate, so a call before agreement leaves the flag unset and a
        // later call still logs.
        if (hasInitialized) return
        Log.w(TAG, "AppConvert disabled, skip attribution init")
        hasInitialized = true
    }
}
