/*
 * Sets up app-wide state when the process starts and, when the app comes back to the foreground,
 * may start a hot-start splash ad on the top activity. onCreate registers a window lifecycle
 * callback, initializes preferences, starts remote diagnostics only after privacy consent, and
 * registers the listener whose foreground callback leads to handleHotStart.
 */
package com.seltenix.wnykqbdt.bcf

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import com.seltenix.wnykqbdt.bcf.ad.SplashAdFlowHelper
import com.seltenix.wnykqbdt.bcf.data.PalmPreferences
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.util.SecureWindowLifecycle
import com.selvoto.base.BaseApplication
import com.selvoto.base.util.UtilsApp

/**
 * 应用入口：全局初始化，并在回前台时触发热启动开屏。
 */
class App : BaseApplication() {
    private val hotStartListener = object : BaseApplication.Companion.AppStatusListener {
        override fun onBackToForeground(activity: Activity, backgroundDuration: Long) {
            handleHotStart(activity)
        }

        // A quick switch back to the app starts nothing.
        override fun onQuickSwitch(activity: Activity, backgroundDuration: Long) {
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(SecureWindowLifecycle())
        // Preferences are initialized before agreedPrivacy is read here and later in
        // handleHotStart.
        PalmPreferences.init(this)
        if (PalmPreferences.agreedPrivacy) {
            RemoteDiagnosticLogger.init(this)
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        addAppStatusListener(hotStartListener)
    }

    private fun handleHotStart(activity: Activity) {
        if (!PalmPreferences.agreedPrivacy) {
            return
        }
        // Uses the activity reported as top when there is one, otherwise the activity the listener
        // was given.
        val target = UtilsApp.getTopActivity() ?: activity
        if (target.isFinishing) {
            return
        }
        // The match is on the simple class name, so no hot splash is placed over the splash
        // screens or the feedback screen.
        when (target.javaClass.simpleName) {
            "SplashHotActivity",
            "SplashActivity",
            "FeedbackActivity" -> return
        }
        SplashAdFlowHelper.startHotSplash(target)
    }
}
