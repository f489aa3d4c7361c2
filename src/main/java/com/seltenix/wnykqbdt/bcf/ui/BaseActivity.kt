/*
 * Base for app screens. After BaseMvvmActivity sets up the binding, onCreate can add FLAG_SECURE,
 * makes the system bars immersive, and installs an insets listener that pads subclass-chosen views
 * by the status and navigation bar sizes. It also owns a StayInterstitialHelper, created only when
 * enableStayInterstitial is true, and passes it lifecycle events, user interaction and the scene
 * key. On every resume, pending splash-follow and next-activity interstitials are dispatched
 * before the stay helper is updated.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.ad.StayInterstitialHelper
import com.seltenix.wnykqbdt.bcf.common.base.BaseMvvmActivity
import com.seltenix.wnykqbdt.bcf.util.SystemBarHelper
import com.selvoto.base.ext.isPreventScreenCapture
import java.util.WeakHashMap

abstract class BaseActivity<VB : ViewBinding, VM : ViewModel> : BaseMvvmActivity<VB, VM>() {

    private var stayInterstitialHelper: StayInterstitialHelper? = null
    /**
     * Records each view's padding from before the first inset pass, so repeated passes add to that
     * original value instead of stacking. For example, base 8 plus status 24 gives 32 on every
     * pass, not 56. Weak keys let detached views be collected.
     */
    private val initialTopPadding = WeakHashMap<View, Int>()
    private val initialBottomPadding = WeakHashMap<View, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 开启防截屏配置时，为当前 Activity 禁止截屏
        if (isPreventScreenCapture()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        SystemBarHelper.setImmersive(this)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            statusBarInsetTarget()?.let { target ->
                val basePadding = initialTopPadding.getOrPut(target) { target.paddingTop }
                target.setPadding(
                    target.paddingLeft,
                    basePadding + statusBars.top,
                    target.paddingRight,
                    target.paddingBottom
                )
            }

            val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            navigationBarInsetTarget()?.let { target ->
                val basePadding = initialBottomPadding.getOrPut(target) { target.paddingBottom }
                target.setPadding(
                    target.paddingLeft,
                    target.paddingTop,
                    target.paddingRight,
                    basePadding + navigationBars.bottom
                )
            }

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        if (enableStayInterstitial()) {
            stayInterstitialHelper = StayInterstitialHelper(this).also { helper ->
                helper.onCreate()
                // The initial scene is set right away, before the first resume.
                helper.updateScene(getStayInterstitialSceneKey())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(this)
        InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(
            activity = this,
            onFinished = { onPendingNextActivityInterstitialFinished() }
        )
        // The scene key is read again on every resume, because subclasses may change it.
        stayInterstitialHelper?.updateScene(getStayInterstitialSceneKey())
        stayInterstitialHelper?.onResume()
    }

    override fun onPause() {
        stayInterstitialHelper?.onPause()
        super.onPause()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        stayInterstitialHelper?.onUserInteraction()
    }

    override fun onDestroy() {
        stayInterstitialHelper?.onDestroy()
        stayInterstitialHelper = null
        super.onDestroy()
    }

    /**
     * Defaults to the simple class name, and subclasses such as AboutUsActivity override it.
     */
    protected open fun getStayInterstitialSceneKey(): String = javaClass.simpleName

    /**
     * Lets a subclass switch the scene at runtime. It does nothing when the helper was never
     * created.
     */
    protected fun updateStaySceneKey(sceneKey: String) {
        stayInterstitialHelper?.updateScene(sceneKey)
    }

    /**
     * Runs when a pending next-activity interstitial finishes. A blank key skips the update;
     * otherwise the scene is set again and the helper is resumed once more.
     */
    protected open fun onPendingNextActivityInterstitialFinished() {
        val sceneKey = getStayInterstitialSceneKey()
        if (sceneKey.isNotBlank()) {
            stayInterstitialHelper?.updateScene(sceneKey)
            stayInterstitialHelper?.onResume()
        }
    }

    /**
     * Returning null leaves the top padding untouched.
     */
    protected open fun statusBarInsetTarget(): View? = null

    protected open fun navigationBarInsetTarget(): View? = null

    /**
     * Returning false leaves the helper null, so every call to it becomes a no-op.
     */
    protected open fun enableStayInterstitial(): Boolean = true
}
