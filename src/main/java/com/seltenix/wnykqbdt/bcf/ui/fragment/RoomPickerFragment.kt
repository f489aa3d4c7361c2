/*
 * Shows the rooms from the activity-scoped MainViewModel as cards in a two-column grid. Tapping a
 * card looks up the room by its key, stores it with selectRoom, and then asks the host
 * TypeActivity to open the brand picker. Because the view model is shared through
 * activityViewModels, the selection is kept on the activity's view model instead of being passed
 * in the navigation call. The bottom banner follows the usual pattern: it is hidden after the user
 * closes it, and onPause resets that.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentRoomPickerBinding
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.TypeActivity
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardAdapter
import com.seltenix.wnykqbdt.bcf.ui.adapter.OptionCardItem
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

/** 房间选择 */
class RoomPickerFragment : BaseFragment<FragmentRoomPickerBinding>(FragmentRoomPickerBinding::inflate) {

    private val viewModel: MainViewModel by activityViewModels()
    /**
     * Set to true when the user closes the banner, and cleared in onPause. While it is true,
     * refreshBannerAd does nothing.
     */
    private var bannerDismissedByUser = false
    /**
     * Each card's id is the room key. If no room matches, the tap is ignored. The room is stored
     * before openBrandPicker is called.
     */
    private val adapter = OptionCardAdapter { item ->
        val room = viewModel.rooms().firstOrNull { it.key == item.id } ?: return@OptionCardAdapter
        viewModel.selectRoom(room)
        hostActivity().openBrandPicker()
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setOnBackClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.roomRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.roomRecyclerView.adapter = adapter
        // The check stops a second decoration from being added if initView runs again on the same
        // RecyclerView. A second one would add the spacing twice.
        if (binding.roomRecyclerView.itemDecorationCount == 0) {
            binding.roomRecyclerView.addItemDecoration(VerticalSpacingDecoration(getDp(14)))
        }
        // Each room becomes a card built from its key, title and image resource. The order follows
        // viewModel.rooms().
        adapter.submitList(viewModel.rooms().map { OptionCardItem(it.key, it.title, it.imageRes) })
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun bindListeners() {}
    override fun observeData() {}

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
        bannerDismissedByUser = false
        super.onPause()
    }

    /**
     * The cast throws ClassCastException unless the host is TypeActivity.
     */
    private fun hostActivity(): TypeActivity = requireActivity() as TypeActivity

    /**
     * The result is truncated toward zero. For example, 14 dp at density 2.75 is 38.5, which
     * becomes 38 px.
     */
    private fun getDp(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /** 仅在第 2 行及以下行添加顶部间距 */
    private class VerticalSpacingDecoration(private val spacing: Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // With two columns, adapter positions 0 and 1 make up the first row. Position 2 starts
            // the second row, and position 5 (third row, right) also gets the gap.
            if (parent.getChildAdapterPosition(view) >= 2) outRect.top = spacing
        }
    }
}
