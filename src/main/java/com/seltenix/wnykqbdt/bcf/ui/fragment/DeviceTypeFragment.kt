/*
 * Shows every PalmDeviceType as a two-column grid of option cards. Tapping a card records the type
 * in the activity-scoped MainViewModel and asks the hosting TypeActivity to open the room picker.
 * The bottom banner appears only when refreshBannerAd is called and is suppressed after the user
 * closes it.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentDeviceTypeBinding
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.TypeActivity
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardAdapter
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardItem
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class DeviceTypeFragment : BaseFragment<FragmentDeviceTypeBinding>(FragmentDeviceTypeBinding::inflate) {

    /**
     * Scoped to the activity, so the selected type stays available after the room picker opens.
     */
    private val viewModel by activityViewModels<MainViewModel>()
    private var bannerDismissedByUser = false
    private val adapter = OptionCardAdapter { item ->
        val type = PalmDeviceType.entries.firstOrNull { it.name == item.id } ?: return@OptionCardAdapter
        viewModel.selectType(type)
        hostActivity().openRoomPicker()
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setOnBackClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.deviceTypeRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.deviceTypeRecyclerView.adapter = adapter
        adapter.submitList(
            PalmDeviceType.entries.map { OptionCardItem(it.name, it.displayName, it.iconRes) }
        )
    }

    override fun bindListeners() = Unit

    fun refreshBannerAd(forceReload: Boolean = true) {
        // After the close callback fires, refreshes do nothing until onPause clears the flag.
        if (bannerDismissedByUser) return
        hostActivity().showBanner(binding.palmBottomBannerAd, callback = object : BannerCallback {
            override fun onAdClose() {
                bannerDismissedByUser = true
            }
        }, forceReload = forceReload)
    }

    override fun onPause() {
        bannerDismissedByUser = false
        super.onPause()
    }

    override fun observeData() = Unit

    /**
     * Throws ClassCastException if any other activity hosts this fragment.
     */
    private fun hostActivity(): TypeActivity = requireActivity() as TypeActivity
}
