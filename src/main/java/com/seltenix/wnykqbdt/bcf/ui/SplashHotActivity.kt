/*
 * Shows the double splash when the app comes back to the foreground, then closes without an exit
 * animation. If the ad flag is off, it finishes at once.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.ad.SplashAdFlowHelper
import com.selvoto.base.ext.isPreventScreenCapture
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper

/**
 * 热启动开屏 Activity：展示开屏广告后关闭。
 */
class SplashHotActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When IS_AD_OPEN was never written, IS_GUIYIN supplies the default, and that flag itself
        // defaults to true.
        val adOpen = AppMkHelper.decodeBoolean(
            MkHelper.IS_AD_OPEN,
            AppMkHelper.decodeBoolean(MkHelper.IS_GUIYIN, true)
        )
        if (!adOpen) {
            finish()
            return
        }
        if (isPreventScreenCapture()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        // 热启动时复用双开屏流程（开屏 + 跟屏）。
        SplashAdFlowHelper.showDoubleSplash(this) {
            // 标记跟屏待展示，再结束热启动开屏。
            InterstitialFlowHelper.markSplashFollowPending()
            SplashAdFlowHelper.finishHotSplash()
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onDestroy() {
        // Also reached after the early finish and after a destroy before the splash completes, so
        // every exit path calls finishHotSplash.
        SplashAdFlowHelper.finishHotSplash()
        super.onDestroy()
    }
}
