/*
 * Switches an activity to edge-to-edge drawing with a transparent status bar and a white
 * navigation bar. It sets dark icons on both bars so they stay visible over light content.
 */
package com.seltenix.wnykqbdt.bcf.util

import android.app.Activity
import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

object SystemBarHelper {
    fun setImmersive(activity: Activity) {
        val window = activity.window
        // Content now draws behind the system bars, so layouts must handle insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE

        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        controller.isAppearanceLightNavigationBars = true
    }
}
