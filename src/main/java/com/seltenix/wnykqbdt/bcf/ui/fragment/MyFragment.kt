/*
 * Builds the account screen. It fills the nickname label from UserProfileManager and sends taps on
 * the feedback, agreement, privacy and about rows to methods on the host MainActivity. It also
 * shows a bottom banner through refreshBannerAd. A flag stops the banner from coming back after
 * the user closes it. onPause clears that flag, so the banner can show again after the fragment
 * has been paused.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentMyBinding
import com.seltenix.wnykqbdt.bcf.ui.MainActivity
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner
import com.selvoto.base.manager.UserProfileManager

class MyFragment : BaseFragment<FragmentMyBinding>(FragmentMyBinding::inflate) {

    /**
     * Set to true by the banner's onAdClose callback. While it is true, refreshBannerAd returns
     * without doing anything. onPause resets it to false.
     */
    private var bannerDismissedByUser = false

    override fun initView(savedInstanceState: Bundle?) {
        // A missing profile or username leaves the label blank.
        binding.tvNick.text = UserProfileManager.getUserProfile()?.username.orEmpty()
    }

    /**
     * Each row hands the work to the host activity. The policy rows pass a localized title and a
     * fixed page address to openWebPage.
     */
    override fun bindListeners() {
        binding.feedbackRow.setOnClickListener {
            hostActivity().openFeedback(getString(R.string.support_phone))
        }
        binding.userAgreementRow.setOnClickListener {
            hostActivity().openWebPage(getString(R.string.user_agreement), "https://policy.example/doc/862584/user.html?time=20260624101856")
        }
        binding.privacyRow.setOnClickListener {
            hostActivity().openWebPage(getString(R.string.privacy_policy), "https://policy.example/doc/862584/private.html?time=20260624101856")
        }
        binding.aboutRow.setOnClickListener {
            hostActivity().openAboutUs()
        }

    }

    // 顶部区域背景延伸到状态栏
    override fun statusBarInsetTarget(): View = binding.myTopContent

    override fun observeData() {
    }


    /**
     * requireActivity throws if the fragment is detached. The cast throws ClassCastException if
     * the host is not MainActivity. Every row listener depends on this.
     */
    private fun hostActivity(): MainActivity = requireActivity() as MainActivity

    /**
     * If the user has closed the banner since the last pause, nothing happens. Otherwise the host
     * shows a banner in palmBottomBannerAd, with forceReload passed through (default true).
     */
    fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) return
        hostActivity().showBanner(
            container = binding.palmBottomBannerAd,
            callback = object : BannerCallback {
                override fun onAdClose() {
                    bannerDismissedByUser = true
                }
            },
            forceReload = forceReload
        )
    }

    override fun onPause() {
        // This is reset before super.onPause, so the first refreshBannerAd after the fragment
        // returns can show the banner again.
        bannerDismissedByUser = false
        super.onPause()
    }
}
