/*
 * Gates app start on privacy consent, then waits for an OAID before choosing which splash ads to
 * show and opening MainActivity. Consent comes from the stored flag, from fetchPrivacy or from the
 * personal-info dialog, and each of these paths ends in startInitChain. The OAID can come from the
 * cache, the UmengClient callback or the delayed oaidFallback. All three meet in onOaidReady,
 * whose oaidFinished flag lets only the first of them continue into startLaunchFlow. The flags
 * agreementShown, oaidStarted, oaidFinished and flowStarted stop repeated onResume calls from
 * restarting work that is already under way.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import com.hjq.umeng.UmengClient
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.ad.SplashAdFlowHelper
import com.seltenix.wnykqbdt.bcf.databinding.ActivitySplashBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.AdInit
import com.selvoto.base.ad.adInit
import com.selvoto.base.ad.fetchPrivacy
import com.selvoto.base.attribution.AttributionLaunchHelper
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.GetChannelUtils
import com.selvoto.base.util.MkHelper

/**
 * 启动页：隐私弹窗 → OAID + 激活归因 → 开屏广告 → 主界面。
 */
class SplashActivity : BaseActivity<ActivitySplashBinding, MainViewModel>() {

    companion object {
        fun createIntent(context: Context): Intent =
            Intent(context, SplashActivity::class.java)
    }

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun enableStayInterstitial(): Boolean = false

    override fun statusBarInsetTarget(): View = binding.splashTopContent

    /**
     * Set before fetchPrivacy is called, so another onResume while the answer or the dialog is
     * pending does not fetch again.
     */
    private var agreementShown = false

    /**
     * Set once the offline jump or adInit has begun; startLaunchFlow returns early after that, so
     * later resumes repeat neither attribution nor ad setup.
     */
    private var flowStarted = false
    private var networkToastShown = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts fallback retries; oaidFallback stops retrying when this reaches 4.
     */
    private var oaidRetryCount = 0
    /**
     * oaidStarted marks a request in flight; oaidFinished marks that onOaidReady has already
     * continued the launch.
     */
    private var oaidStarted = false
    private var oaidFinished = false
    private lateinit var oaidFallback: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First runs 8s after the request starts. While the cache stays blank, it reschedules
        // itself 2s, 4s, 6s and then 8s later and asks UmengClient again. With no value at all,
        // the last run reaches onOaidReady about 28s after the start (8+2+4+6+8). The retry
        // callbacks only fill the cache, and the next run picks the value up from there.
        oaidFallback = Runnable {
            val cached = AppMkHelper.decodeString(MkHelper.OAID)
            // 缓存 OAID 要等到真正拿到值才算就绪；若仍为空，先补发一次请求（最多 4 次，2–8s 退避）。
            if (cached.isBlank() && oaidRetryCount < 4) {
                oaidRetryCount++
                val delayMs = 2000L * oaidRetryCount
                // Scheduled before the retry, so an init that throws still leads to another run.
                mainHandler.postDelayed(oaidFallback, delayMs)
                try {
                    UmengClient.init(
                        applicationContext,
                        false,
                        GetChannelUtils.channel
                    ) { oaid ->
                        runOnUiThread {
                            // A value that arrives after onOaidReady has run is not stored here.
                            if (!oaid.isNullOrBlank() && !oaidFinished) {
                                AppMkHelper.encode(MkHelper.OAID, oaid.trim())
                            }
                        }
                    }
                } catch (_: Exception) {
                }
                return@Runnable
            }
            onOaidReady("timeout", cached)
        }
    }

    override fun observeViewModel() {}

    override fun initView(savedInstanceState: Bundle?) {}

    override fun onResume() {
        super.onResume()
        // Posted on every resume once consent is stored; the OAID flags turn later calls into
        // no-ops or into a guarded startLaunchFlow.
        if (viewModel.hasAgreedPrivacy()) {
            binding.root.post { startInitChain() }
            return
        }
        if (!agreementShown) {
            releaseAgreement()
        }
    }

    private fun releaseAgreement() {
        agreementShown = true
        binding.root.post {
            // The answer can arrive after the activity has started finishing, and then nothing is
            // done.
            fetchPrivacy { privacy ->
                if (isFinishing || isDestroyed) return@fetchPrivacy
                // A null answer (the flag could not be fetched) asks for consent as a true one does.
                if (privacy != false) {
                    showPersonalInfoGuide()
                } else {
                    // A fetched flag of false records consent without showing any dialog.
                    viewModel.acceptPrivacy()
                    RemoteDiagnosticLogger.init(this)
                    startInitChain()
                }
            }
        }
    }

    /**
     * 个人信息提示弹窗：同意后继续启动流程，拒绝则关闭页面。
     */
    private fun showPersonalInfoGuide() {
        // Declining closes the splash without recording consent, so the next launch asks again.
        PalmDialogHelper.showPersonalInfoGuide(
            this,
            {
                viewModel.acceptPrivacy()
                RemoteDiagnosticLogger.init(this)
                startInitChain()
            },
            { finish() }
        )
    }

    private fun startInitChain() = requestOaidThenContinue()

    /** 先走 OAID 请求，再进入后续启动流程。 */
    private fun requestOaidThenContinue() {
        // Reached again from a later onResume; the flowStarted check in startLaunchFlow stops a
        // second launch.
        if (oaidFinished) {
            startLaunchFlow()
            return
        }
        // The OAID request is in flight; its result reaches startLaunchFlow through
        // onOaidReady.
        if (oaidStarted) return
        oaidStarted = true

        // 单兜底：umeng 回调 / 缓存命中 / timeout 收敛到同一出口，防止双触发。
        mainHandler.postDelayed(oaidFallback, 8000)

        // The fallback is already posted at this point; a cache hit goes through onOaidReady,
        // which removes it again.
        val existed = AppMkHelper.decodeString(MkHelper.OAID)
        if (existed.isNotBlank()) {
            onOaidReady("cache", existed)
            return
        }

        try {
            // A null or blank OAID from this callback still ends the wait, because onOaidReady
            // then falls back to the cache, which is blank at this point unless a value has
            // arrived meanwhile.
            UmengClient.init(
                applicationContext,
                false,
                GetChannelUtils.channel
            ) { oaid ->
                runOnUiThread { onOaidReady("umeng", oaid) }
            }
        } catch (e: Exception) {
            // An init that throws ends the wait at once, using whatever the cache holds.
            onOaidReady("exception", AppMkHelper.decodeString(MkHelper.OAID))
        }
    }

    /** OAID/cache/timeout 统一收敛出口：先写缓存，再进入开屏决策链。 */
    private fun onOaidReady(source: String, value: String?) {
        // An empty argument falls back to the cache; for example, a null value with "abc" cached
        // gives "abc".
        val oaid = value.orEmpty().ifEmpty { AppMkHelper.decodeString(MkHelper.OAID) }
        if (oaidFinished) {
            // 已结束时仍把后到的值写入缓存。
            if (oaid.isNotBlank() && !oaid.equals("null", ignoreCase = true)) {
                AppMkHelper.encode(MkHelper.OAID, oaid.trim())
            }
            return
        }
        oaidFinished = true
        // Cancels the pending fallback, so no further retries run.
        mainHandler.removeCallbacks(oaidFallback)
        // Drops the literal text null in any letter case, then trims: " abc " is stored as "abc",
        // while "NULL" leaves the cache untouched.
        val safeOaid = oaid.takeIf { it.isNotEmpty() && !it.equals("null", ignoreCase = true) }?.trim().orEmpty()
        if (safeOaid.isNotEmpty()) {
            AppMkHelper.encode(MkHelper.OAID, safeOaid)
        }
        RemoteDiagnosticLogger.log("splash", "oaid_ready source=$source empty=${safeOaid.isEmpty()}")
        startLaunchFlow()
    }

    /** 上报激活归因；无网络时离线跳主界面，否则初始化广告并展示开屏。 */
    private fun startLaunchFlow() {
        // Checked before attribution, so a repeat call neither tracks the launch again nor starts
        // a second ad flow.
        if (flowStarted || isFinishing || isDestroyed) return
        AttributionLaunchHelper.initAndTrackLaunch(this)
        if (!isNetworkAvailable()) {
            continueOfflineToMain()
            return
        }
        flowStarted = true
        adInit(this) { _, _ ->
            if (isFinishing || isDestroyed) return@adInit
            // IS_AD_OPEN defaults to true, so a first run with nothing stored takes the
            // double-splash branch.
            val needSecond = AppMkHelper.decodeBoolean(MkHelper.IS_AD_OPEN, true)
            if (!needSecond) {
                // Written as true while the single splash shows and reset to false in its
                // completion, so the value false persists only after this branch reaches
                // MainActivity.
                AppMkHelper.encode(MkHelper.IS_AD_OPEN, true)
                // The in-memory AdInit value wins; only when it is null does the stored compliance
                // flag decide, and that flag defaults to no splash.
                if (AdInit.lastAdComplianceSplash ?: AppMkHelper.decodeBoolean(MkHelper.IS_AD_COMPLIANCE_SPLASH, false)) {
                    SplashAdFlowHelper.showSingleSplash(this) {
                        AppMkHelper.encode(MkHelper.IS_AD_OPEN, false)
                        startActivity(MainActivity.createIntent(this))
                        finish()
                    }
                } else {
                    AppMkHelper.encode(MkHelper.IS_AD_OPEN, false)
                    startActivity(MainActivity.createIntent(this))
                    finish()
                }
            } else {
                SplashAdFlowHelper.showDoubleSplash(this) {
                    // Marks the follow-up interstitial as pending before MainActivity starts.
                    InterstitialFlowHelper.markSplashFollowPending()
                    startActivity(MainActivity.createIntent(this))
                    finish()
                }
            }
        }
    }

    /**
     * 无网络：提示（仅一次）→ 跳过开屏广告链 → 主界面。
     */
    private fun continueOfflineToMain() {
        // Also set here, so any later startLaunchFlow call exits at its first check.
        flowStarted = true
        if (!networkToastShown) {
            networkToastShown = true
            Toast.makeText(this, "网络不可用，已进入离线遥控模式", Toast.LENGTH_SHORT).show()
        }
        RemoteDiagnosticLogger.log("splash", "offline_skip_ad_flow_enter_main")
        startActivity(MainActivity.createIntent(this))
        finish()
    }

    private fun isNetworkAvailable(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val ok = cm?.activeNetworkInfo?.isAvailable == true
        // A working connection re-arms the one-time offline toast.
        if (ok) networkToastShown = false
        return ok
    }

    override fun onDestroy() {
        // Keeps any pending OAID retry from running after the activity is gone.
        mainHandler.removeCallbacks(oaidFallback)
        super.onDestroy()
    }
}
