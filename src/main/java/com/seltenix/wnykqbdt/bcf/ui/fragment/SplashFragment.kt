/*
 * Chooses how the app leaves the splash screen. On resume, if consent is stored it starts the
 * launch flow; otherwise a fetched privacy flag decides whether a consent dialog must be agreed
 * first. The launch flow records attribution, then opens home at once when offline, or runs ads
 * first. Three booleans stop repeated resumes from re-running the flow, the dialog or the toast.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.ad.SplashAdFlowHelper
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentSplashBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ui.MainActivity
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.AdInit
import com.selvoto.base.ad.adInit
import com.selvoto.base.ad.fetchPrivacy
import com.selvoto.base.ad.prepareSplash
import com.selvoto.base.attribution.AttributionLaunchHelper
import com.selvoto.base.util.AppMkHelper
import com.selvoto.base.util.MkHelper

class SplashFragment : BaseFragment<FragmentSplashBinding>(FragmentSplashBinding::inflate) {

    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Set once and never cleared, so the consent prompt is requested at most once per fragment
     * instance.
     */
    private var agreementShown = false
    private var flowStarted = false
    private var networkToastShown = false

    override fun statusBarInsetTarget(): View = binding.splashTopContent

    override fun initView(savedInstanceState: Bundle?) = Unit

    override fun bindListeners() = Unit

    override fun observeData() = Unit

    override fun onResume() {
        super.onResume()
        if (viewModel.hasAgreedPrivacy()) {
            // Runs on every resume after consent; the flowStarted check in startLaunchFlow makes
            // later calls return early.
            binding.root.post { startInitChain() }
            return
        }
        // agreementShown 用于防止 onResume 重复弹窗
        if (agreementShown) return
        agreementShown = true
        binding.root.post {
            fetchPrivacy { privacy ->
                val activity = this@SplashFragment.activity ?: return@fetchPrivacy
                // The privacy fetch answers asynchronously, so the activity may already be
                // finishing or destroyed by then.
                if (activity.isFinishing || activity.isDestroyed) return@fetchPrivacy
                when (privacy) {
                    // A null result (the flag could not be fetched) asks for consent as a true one does.
                    null, true -> showPersonalInfoGuide()
                    false -> {
                        viewModel.acceptPrivacy()
                        RemoteDiagnosticLogger.init(requireContext())
                        startInitChain()
                    }
                }
            }
        }
    }

    private fun showPersonalInfoGuide() {
        // Agreeing stores consent and starts diagnostics before the launch flow; cancelling
        // finishes the activity without storing consent.
        PalmDialogHelper.showPersonalInfoGuide(
            context = requireContext(),
            onAgree = {
                viewModel.acceptPrivacy()
                // 同意后开始诊断埋点
                RemoteDiagnosticLogger.init(requireContext())
                startInitChain()
            },
            onCancel = { requireActivity().finish() },
        )
    }

    private fun startInitChain() {
        startLaunchFlow()
    }

    private fun startLaunchFlow() {
        if (flowStarted) return
        val host = hostActivity()
        if (host.isFinishing || host.isDestroyed) return
        // Runs before the network check, and both later paths set flowStarted, so it happens once
        // per fragment instance.
        AttributionLaunchHelper.initAndTrackLaunch(host)
        if (!isNetworkAvailable()) {
            continueOfflineToHome()
            return
        }
        // Set before the asynchronous ad init, so a resume that arrives while init is still
        // running does not start a second one.
        flowStarted = true
        adInit(host) { _, _ ->
            if (!isAdded || host.isFinishing || host.isDestroyed) return@adInit
            // The persisted flag defaults to true. A stored false takes this single-splash-or-home
            // path, which writes true while it runs and false again before home, so the stored
            // value stays false afterwards.
            if (!AppMkHelper.decodeBoolean(MkHelper.IS_AD_OPEN, true)) {
                AppMkHelper.encode(MkHelper.IS_AD_OPEN, true)
                // 优先使用 adInit 内存结果，持久化值兜底
                val adComplianceSplash = AdInit.lastAdComplianceSplash ?: AppMkHelper.decodeBoolean(MkHelper.IS_AD_COMPLIANCE_SPLASH, false)
                if (adComplianceSplash) {
                    SplashAdFlowHelper.showSingleSplash(host) {
                        // 单开屏结束后直接进首页
                        AppMkHelper.encode(MkHelper.IS_AD_OPEN, false)
                        host.openHome(clearBackStack = true)
                    }
                } else {
                    AppMkHelper.encode(MkHelper.IS_AD_OPEN, false)
                    host.openHome(clearBackStack = true)
                }
                return@adInit
            }
            // 广告已开启：先预热首轮开屏，再走双开屏
            host.prepareSplash(reason = "进入双开屏前预热首轮开屏")
            SplashAdFlowHelper.showDoubleSplash(host) {
                // 标记开屏后续插屏待展示
                InterstitialFlowHelper.markSplashFollowPending()
                host.openHome(clearBackStack = true)
            }
        }
    }

    private fun continueOfflineToHome() {
        flowStarted = true
        // The toast shows only once until isNetworkAvailable sees a network again and resets the
        // flag.
        if (!networkToastShown) {
            networkToastShown = true
            Toast.makeText(requireContext(), "网络不可用，已进入离线遥控模式", Toast.LENGTH_SHORT).show()
        }
        RemoteDiagnosticLogger.log("splash", "offline_skip_ad_flow_open_home")
        hostActivity().openHome(clearBackStack = true)
    }

    private fun isNetworkAvailable(): Boolean {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing service or no active network counts as offline.
        val available = manager?.activeNetworkInfo?.isAvailable == true
        if (available) networkToastShown = false
        return available
    }

    /**
     * Throws ClassCastException if any other activity hosts this fragment.
     */
    private fun hostActivity(): MainActivity = requireActivity() as MainActivity

}
