/*
 * Settings screen that toggles sound and vibration through the activity-scoped MainViewModel. It
 * opens the feedback, user agreement, privacy and about pages through the host MainActivity, and
 * exports a diagnostic log. A click only requests a change; the switch images update when the
 * observed values emit. A bottom banner ad loads on demand and is held back after the user closes
 * it, until the fragment pauses.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentSettingsBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ui.MainActivity
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.RemoteToast
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class SettingsFragment :
    BaseFragment<FragmentSettingsBinding>(FragmentSettingsBinding::inflate) {

    /**
     * Scoped to the activity, so this fragment shares one MainViewModel instance with the
     * activity.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Set by the banner's close callback; while true, refreshBannerAd and restorePageAdsIfMissing
     * do nothing until onPause clears it.
     */
    private var bannerDismissedByUser = false

    override fun statusBarInsetTarget(): View? = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setOnBackClick {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun bindListeners() {
        binding.soundSwitch.setOnClickListener {
            // A null value counts as enabled, so a click before any value arrives requests false.
            viewModel.updateSound(!(viewModel.soundEnabled.value ?: true))
        }
        binding.vibrationSwitch.setOnClickListener {
            viewModel.updateVibration(!(viewModel.vibrationEnabled.value ?: true))
        }
        binding.contactServiceRow.setOnClickListener {
            hostActivity().openFeedback("意见反馈")
        }
        binding.userAgreementRow.setOnClickListener {
            hostActivity().openWebPage(
                "用户协议",
                "https://policy.example/doc/862584/user.html?time=20260624101856"
            )
        }
        binding.privacyRow.setOnClickListener {
            hostActivity().openWebPage(
                "隐私政策",
                "https://policy.example/doc/862584/private.html?time=20260624101856"
            )
        }
        binding.aboutRow.setOnClickListener {
            hostActivity().openAboutUs()
        }
        binding.exportDiagnosticRow.setOnClickListener {
            // A null result is treated as a failed export; otherwise its displayPath is shown in
            // the toast.
            val export = RemoteDiagnosticLogger.export(requireContext())
            if (export != null) {
                RemoteToast.showDiagnosticLogExported(export.displayPath)
            } else {
                RemoteToast.showDiagnosticLogExportFailed()
            }
        }
    }

    override fun observeData() {
        // Observing with viewLifecycleOwner ties the updates to the view's lifetime, so binding is
        // only touched while the view exists.
        viewModel.soundEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.soundSwitch.setImageResource(
                if (enabled) R.drawable.settings_toggle_on else R.drawable.settings_toggle_off
            )
        }
        viewModel.vibrationEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.vibrationSwitch.setImageResource(
                if (enabled) R.drawable.settings_toggle_on else R.drawable.settings_toggle_off
            )
        }
    }

    /**
     * forceReload is passed straight to showBanner and defaults to a reload.
     */
    fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) {
            return
        }
        val host = hostActivity()
        host.showBanner(
            binding.palmBottomBannerAd,
            callback = object : BannerCallback {
                override fun onAdClose() {
                    bannerDismissedByUser = true
                }
            },
            forceReload = forceReload
        )
    }

    fun refreshPageAds(forceReload: Boolean = true) {
        refreshBannerAd(forceReload)
    }

    fun restorePageAdsIfMissing() {
        // An empty ad container, with childCount 0, is taken to mean no banner is showing, so a
        // reload happens only then.
        if (!bannerDismissedByUser && binding.palmBottomBannerAd.childCount == 0) {
            refreshBannerAd(forceReload = true)
        }
    }

    override fun onPause() {
        // A banner closed by the user may show again once the page is left.
        bannerDismissedByUser = false
        super.onPause()
    }

    /**
     * The cast throws if the fragment is hosted by any activity other than MainActivity.
     */
    private fun hostActivity(): MainActivity = requireActivity() as MainActivity
}
