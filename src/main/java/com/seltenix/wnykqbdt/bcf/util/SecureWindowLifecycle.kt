/*
 * Keeps FLAG_SECURE on each activity's window in line with isPreventScreenCapture(). It checks
 * that setting again at pre-create, create, start and resume, so a change takes effect the next
 * time an activity starts or resumes. Callbacks arrive only once this is registered with an
 * Application, and onActivityPreCreated is delivered only on API 29 and above. Pause, stop,
 * save-state and destroy do nothing.
 */
package com.seltenix.wnykqbdt.bcf.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.selvoto.base.ext.isPreventScreenCapture

class SecureWindowLifecycle : Application.ActivityLifecycleCallbacks {

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        applySecureFlag(activity, "preCreated")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        applySecureFlag(activity, "created")
    }

    override fun onActivityStarted(activity: Activity) {
        applySecureFlag(activity, "started")
    }

    override fun onActivityResumed(activity: Activity) {
        applySecureFlag(activity, "resumed")
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Either adds or clears the flag on every call, so repeated calls are harmless. A null window
     * is skipped, and source records which callback triggered the call.
     */
    private fun applySecureFlag(activity: Activity, source: String) {
        if (isPreventScreenCapture()) {
            activity.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            Log.d("SecureWindow", "apply FLAG_SECURE source=$source, activity=${activity::class.java.simpleName}")
        } else {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            Log.d("SecureWindow", "clear FLAG_SECURE source=$source, activity=${activity::class.java.simpleName}")
        }
    }
}
