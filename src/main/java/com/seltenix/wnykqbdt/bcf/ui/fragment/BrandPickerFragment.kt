/*
 * Lets the user pick a brand from a searchable list inside TypeActivity, which it assumes is its
 * host. Each edit to the search field re-filters the list through MainViewModel.brands(keyword).
 * Up to four chips fill that field with a brand name, which runs the same filtering. Tapping a
 * list row stores the brand in the activity-shared view model and asks the host to open search.
 * refreshBannerAd skips the bottom banner once the user closes it, until the next onPause clears
 * that flag.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentBrandPickerBinding
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.TypeActivity
import com.seltenix.wnykqbdt.bcf.ui.adapter.BrandAdapter
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

/**
 * BrandPickerFragment
 *
 * Uses res/layout/fragment_brand_picker.xml + adapter/BrandAdapter.
 */
class BrandPickerFragment : BaseFragment<FragmentBrandPickerBinding>(
    FragmentBrandPickerBinding::inflate
) {

    /**
     * Set by the banner's close callback and cleared in onPause, so a closed banner is not shown
     * again by refreshBannerAd until the fragment has paused.
     */
    private var bannerDismissedByUser = false
    /**
     * activityViewModels scopes this instance to the host activity, so the selected brand is held
     * beyond this fragment.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * The brand is stored in the view model before openSearch runs, so the selection exists by the
     * time search opens.
     */
    private val adapter = BrandAdapter { brand ->
        viewModel.selectBrand(brand)
        hostActivity().openSearch()
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle("选择品牌")
        binding.topBar.setOnBackClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.brandRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.brandRecyclerView.adapter = adapter
        renderChips()
        // Starts with the empty keyword, showing whatever brands("") returns before any typing.
        submitBrands()
    }

    override fun bindListeners() {
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Null text becomes an empty keyword; every change, including a chip's setText,
                // resubmits the filtered list.
                submitBrands(s?.toString().orEmpty())
            }
        })
    }

    /** Shows the bottom banner unless the user has closed it; onPause resets that. */
    fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) return

        hostActivity().showBanner(
            binding.palmBottomBannerAd,
            callback = object : BannerCallback {
                override fun onAdClose() {
                    bannerDismissedByUser = true
                }
            },
            forceReload = forceReload
        )
    }

    override fun onPause() {
        // Clearing before super lets the next refreshBannerAd after resuming show the banner
        // again.
        bannerDismissedByUser = false
        super.onPause()
    }

    private fun renderChips() {
        binding.chipGroup.removeAllViews()
        // Sizes are converted from dp to pixels; at density 3.0, 24 dp becomes 72 px.
        val chipHeight = getDp(24)
        val chipWidth = getDp(60)
        val cornerRadius = getDp(12)

        // Only the first four brands get chips; a shorter list gives fewer chips, and an empty one
        // gives none.
        viewModel.brands().take(4).forEach { brand ->
            val chip = TextView(requireContext()).apply {
                text = brand.name
                textSize = 14f
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER
                minHeight = chipHeight
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(Color.parseColor("#E3EDFF"))
                    this.cornerRadius = cornerRadius.toFloat()
                }
                setOnClickListener {
                    // setText fires afterTextChanged, so the list is filtered by this brand's
                    // name.
                    binding.searchEditText.setText(brand.name)
                    // Puts the cursor at the end of the inserted name.
                    binding.searchEditText.setSelection(brand.name.length)
                }
            }
            val params = LinearLayout.LayoutParams(chipWidth, chipHeight).apply {
                marginEnd = getDp(16)
            }
            binding.chipGroup.addView(chip, params)
        }
    }

    private fun submitBrands(keyword: String = "") {
        adapter.submitList(viewModel.brands(keyword))
    }

    /**
     * Throws ClassCastException if the hosting activity is not a TypeActivity.
     */
    private fun hostActivity(): TypeActivity = requireActivity() as TypeActivity

    override fun observeData() = Unit

    private fun getDp(dp: Int): Int {
        // The result is truncated, not rounded: at density 1.5, 25 dp gives 37 px.
        return (dp * resources.displayMetrics.density).toInt()
    }
}
