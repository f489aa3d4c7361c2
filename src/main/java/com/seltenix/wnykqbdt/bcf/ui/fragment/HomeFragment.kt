/*
 * Home screen that shows a two-column grid of device types and a two-column grid of saved devices,
 * and sends each selection to TypeActivity. The device list comes from the activity-scoped
 * MainViewModel and decides whether the empty layout or the device grid is visible. Every
 * navigation goes through jumpToTypeActivity, which sets up the interstitial only once per resume.
 * The host calls refreshPageAds or restorePageAdsIfMissing to refresh ads, and a banner the user
 * closed stays hidden until the next pause.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.seltenix.wnykqbdt.bcf.ad.FeedRefreshHelper
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentHomeBinding
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmRoom
import com.seltenix.wnykqbdt.bcf.ui.MainActivity
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.TypeActivity
import com.seltenix.wnykqbdt.bcf.ui.adapter.HomeDeviceAdapter
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardAdapter
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardItem
import com.seltenix.wnykqbdt.bcf.util.DialogUtil
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class HomeFragment : BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {
    /**
     * Scoped to the activity, so the type and room chosen in openAddRemoteDialog are shared with
     * the host and its other fragments.
     */
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Set by the first jump and cleared in onResume, so a second tap before returning still starts
     * the activity but does not set up another interstitial.
     */
    private var hasJumpedToTypeActivity = false
    private var hasResumedOnce = false

    private val optionCardAdapter = OptionCardAdapter { item ->
        val type = PalmDeviceType.entries.firstOrNull { it.name == item.id } ?: return@OptionCardAdapter
        jumpToTypeActivity(TypeActivity.createIntent(requireContext(), type))
    }

    private val homeDeviceAdapter = HomeDeviceAdapter { device ->
        jumpToTypeActivity(TypeActivity.createIntent(requireContext(), device))
    }

    // 用户是否已关闭 Banner 广告
    private var bannerDismissedByUser = false

    // 信息流广告刷新辅助
    private var feedRefreshHelper: FeedRefreshHelper? = null

    override fun initView(savedInstanceState: Bundle?) {
        binding.deviceTypeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.deviceTypeRecyclerView.adapter = optionCardAdapter
        // Builds one card per PalmDeviceType entry, in declaration order, and uses the enum name
        // as the id that the click handler maps back.
        optionCardAdapter.submitList(
            PalmDeviceType.entries.map { type ->
                OptionCardItem(id = type.name, title = type.displayName, imageRes = type.iconRes)
            },
        )
        binding.deviceRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.deviceRecyclerView.adapter = homeDeviceAdapter
    }

    override fun statusBarInsetTarget(): View = binding.homeTopContent

    override fun bindListeners() {
        binding.addRemoteButton.setOnClickListener { openAddRemoteDialog() }
        binding.addRemoteButtons.setOnClickListener { openAddRemoteDialog() }
        binding.emptyAddButton.setOnClickListener { openAddRemoteDialog() }
        binding.settingsView.setOnClickListener { hostActivity().openSettings() }
    }

    override fun observeData() {
        viewModel.devices.observe(viewLifecycleOwner) { devices ->
            homeDeviceAdapter.submitList(devices)
            // An empty list shows emptyLayout and hides the grid; a non-empty list does the
            // opposite.
            val isEmpty = devices.isEmpty()
            binding.emptyLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
            binding.deviceRecyclerView.visibility = if (isEmpty) View.GONE else View.VISIBLE
        }
    }

    private fun openAddRemoteDialog() {
        DialogUtil.showAddRemoteDialog(requireContext()) { category ->
            viewModel.selectType(category)
            // The dialog path always selects this fixed default room before navigating.
            viewModel.selectRoom(PalmRoom("default", "房间", 0))
            jumpToTypeActivity(TypeActivity.createIntent(requireContext(), category))
        }
    }

    private fun jumpToTypeActivity(intent: Intent) {
        // On the first jump per resume, any pending splash follow-up is cancelled and the next
        // activity is marked for an interstitial tagged "enter_type_activity"; startActivity runs
        // either way.
        if (!hasJumpedToTypeActivity) {
            hasJumpedToTypeActivity = true
            InterstitialFlowHelper.cancelPendingSplashFollow()
            InterstitialFlowHelper.markNextActivityInterstitial(requireActivity(), "enter_type_activity")
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        hasJumpedToTypeActivity = false
    }

    override fun onPause() {
        // Clearing the dismissal on pause lets refreshBannerAd show the banner again after the
        // user returns.
        bannerDismissedByUser = false
        feedRefreshHelper?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Nulling the helper after destroying it turns later feed refresh calls into no-ops
        // through the safe calls.
        feedRefreshHelper?.onDestroy()
        feedRefreshHelper = null
        super.onDestroyView()
    }

    private fun hostActivity(): MainActivity {
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        return requireActivity() as MainActivity
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) return
        hostActivity().showBanner(binding.palmBottomBannerAd, callback = object : BannerCallback {
            override fun onAdClose() {
                bannerDismissedByUser = true
            }
        }, forceReload = forceReload)
    }

    fun refreshPageAds(forceReload: Boolean = true) {
        refreshBannerAd(forceReload)
        feedRefreshHelper?.refreshNow(forceReload)
    }

    /** 恢复可能为空的广告容器 */
    fun restorePageAdsIfMissing() {
        // An empty container (childCount 0) means no banner is attached, so a forced reload runs
        // unless the user closed it.
        if (!bannerDismissedByUser && binding.palmBottomBannerAd.childCount == 0) {
            refreshBannerAd(true)
        }
        // 信息流无广告内容时刷新
        if (feedRefreshHelper?.hasAdContent() != true) {
            feedRefreshHelper?.refreshNow(false)
        }
    }
}
