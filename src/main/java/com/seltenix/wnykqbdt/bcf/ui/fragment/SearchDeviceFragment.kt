/*
 * Runs an interactive infrared search to find a working remote profile for the chosen device.
 * Pressing search first checks for an emitter, then builds two lists. TV candidates come from
 * FlipperCandidateRepository, but only when the current type is TV. Legacy candidates come from
 * the view model. Both lists are shown together. Testing starts with the first TV candidate if
 * there is one, otherwise with legacy index 0. Each test sends a signal and asks in a dialog
 * whether the device reacted. "No" moves on to the next key or candidate. "Yes" creates a device
 * through the view model and opens its remote in the host TypeActivity. Tapping a list row
 * restarts testing from that candidate.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.databinding.FragmentSearchDeviceBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ir.AcRemoteManager
import com.seltenix.wnykqbdt.bcf.ir.FlipperCandidateRepository
import com.seltenix.wnykqbdt.bcf.ir.IrCommand
import com.seltenix.wnykqbdt.bcf.ir.IrRemoteManager
import com.seltenix.wnykqbdt.bcf.ir.IrResult
import com.seltenix.wnykqbdt.bcf.ir.IrSignal
import com.seltenix.wnykqbdt.bcf.ir.TvKey
import com.seltenix.wnykqbdt.bcf.ir.TvProfileId
import com.seltenix.wnykqbdt.bcf.ir.TvRemoteProfile
import com.seltenix.wnykqbdt.bcf.model.AcSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmSearchCandidate
import com.seltenix.wnykqbdt.bcf.model.PalmSearchResult
import com.seltenix.wnykqbdt.bcf.model.TvSearchCandidate
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.RemoteToast
import com.seltenix.wnykqbdt.bcf.ui.TypeActivity
import com.seltenix.wnykqbdt.bcf.ui.adapter.SearchResultAdapter
import com.seltenix.wnykqbdt.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class SearchDeviceFragment : BaseFragment<FragmentSearchDeviceBinding>(
    FragmentSearchDeviceBinding::inflate
) {
    /**
     * Set to true when the user closes the banner, and cleared in onPause. While it is true,
     * refreshBannerAd returns early.
     */
    private var bannerDismissedByUser = false
    private val viewModel: MainViewModel by activityViewModels()
    /**
     * These are lazy so that requireContext runs only on first use. By then the fragment is
     * attached.
     */
    private val irRemoteManager by lazy { IrRemoteManager.get(requireContext()) }
    private val acRemoteManager by lazy { AcRemoteManager.get(requireContext()) }
    private val flipperCandidateRepository by lazy { FlipperCandidateRepository(requireContext()) }
    /**
     * A tapped row is matched first by id against the TV candidates, then through the view model's
     * candidate index. Ids that match neither are ignored.
     */
    private val adapter = SearchResultAdapter { result ->
        val tvCandidate = flipperTvCandidates.firstOrNull { it.id == result.id }
        if (tvCandidate != null) {
            runTvProfileSearch(tvCandidate)
            return@SearchResultAdapter
        }
        val index = viewModel.searchCandidateIndex(result.id)
        if (index >= 0) {
            runLegacySearchAt(index)
        }
    }
    /**
     * This list is rebuilt on every search. fallbackToLegacyTvSearch removes entries whose profile
     * cannot be tested, and that also removes their rows.
     */
    private var flipperTvCandidates: List<TvSearchCandidate> = emptyList()
    /**
     * This is only used to fill the list. Legacy steps read candidates back from the view model by
     * index.
     */
    private var legacyCandidates: List<PalmSearchResult> = emptyList()

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle("开始搜索")
        binding.topBar.setOnBackClick { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.searchRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.searchRecyclerView.adapter = adapter
        viewModel.currentType()
        // The list stays empty until the search button is pressed.
        adapter.submitList(emptyList())
    }

    override fun observeData() {
    }

    override fun bindListeners() {
        binding.searchButton.setOnClickListener {
            // The emitter is checked before any candidate is loaded. When there is none, the lists
            // from an earlier search are left as they are.
            if (!irRemoteManager.hasEmitter()) {
                RemoteDiagnosticLogger.log("search", "search_blocked_no_emitter")
                PalmDialogHelper.showMessageDialog(
                    requireContext(),
                    "设备不支持红外",
                    "当前手机没有检测到红外发射器，无法进行电视或空调遥控搜索。",
                    "我知道了"
                )
                return@setOnClickListener
            }
            loadSearchCandidates()
        }
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    fun refreshBannerAd(forceReload: Boolean = true) {
        if (bannerDismissedByUser) {
            return
        }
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
     * Rebuilds both candidate lists and shows them, then starts the first test. TV candidates are
     * tried before any legacy candidate.
     */
    private fun loadSearchCandidates() {
        // Both lists are cleared first. A non-TV type or an empty result then cannot leave rows
        // from an earlier search.
        flipperTvCandidates = emptyList()
        legacyCandidates = emptyList()
        val type = viewModel.currentType()
        RemoteDiagnosticLogger.log("search", "load_candidates type=${type?.name} brand=${viewModel.currentBrand()?.name}")
        if (type == PalmDeviceType.TV) {
            // With no current brand, an empty name is passed to the repository.
            val brandName = viewModel.currentBrand()?.name ?: ""
            val flipperCandidates = flipperCandidateRepository.tvCandidates(brandName)
            // Ids come from the position in the list, so the third entry gets tv-flipper-2. They
            // are unique only within one search, which is all the click lookup and fallback
            // removal need.
            flipperTvCandidates = flipperCandidates.mapIndexed { index, candidate ->
                TvSearchCandidate(
                    id = "tv-flipper-$index",
                    label = "${candidate.brand} ${candidate.model}",
                    profileId = candidate.profileId
                )
            }
        }
        legacyCandidates = viewModel.searchCandidates()
        RemoteDiagnosticLogger.log("search", "candidate_counts tvFlipper=${flipperTvCandidates.size} legacy=${legacyCandidates.size}")
        refreshCandidateList()
        // With nothing in either list, the user gets a toast and no test starts.
        if (flipperTvCandidates.isEmpty() && legacyCandidates.isEmpty()) {
            RemoteDiagnosticLogger.log("search", "no_candidate_found")
            RemoteToast.showNoCandidateFound()
            return
        }
        // Legacy testing starts only when there are no TV candidates. A TV candidate that falls
        // back later does not start legacy testing by itself.
        if (flipperTvCandidates.isNotEmpty()) {
            runTvProfileSearch(flipperTvCandidates.first())
            return
        }
        runLegacySearchAt(0)
    }

    /**
     * Looks up the candidate by index in the view model and returns silently if there is none. If
     * sending works, a reaction dialog follows. "No" tries index + 1. "Yes" runs a power-off check
     * for an air-conditioner candidate and saves any other candidate directly.
     */
    private fun runLegacySearchAt(index: Int) {
        val candidate = viewModel.searchCandidateAt(index) ?: return
        RemoteDiagnosticLogger.log("search", "run_legacy_search index=$index candidateId=${candidate.id} label=${candidate.label} profileId=${candidate.profileId}")
        when (val result = sendCandidate(candidate)) {
            is IrResult.Success -> {
                RemoteDiagnosticLogger.log("search", "candidate_sent_success candidateId=${candidate.id} profileId=${candidate.profileId} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}")
                PalmDialogHelper.showReactionChoiceDialog(
                    requireContext(),
                    "请观察设备是否有反应？",
                    candidate.label,
                    onNegative = {
                        RemoteDiagnosticLogger.log("search", "candidate_no_reaction candidateId=${candidate.id} profileId=${candidate.profileId}")
                        runNextLegacySearch(index)
                    },
                    onPositive = {
                        RemoteDiagnosticLogger.log("search", "candidate_reacted candidateId=${candidate.id} profileId=${candidate.profileId}")
                        if (candidate is AcSearchCandidate) {
                            confirmAcPowerOff(candidate, index)
                        } else {
                            saveLegacyCandidate(candidate)
                        }
                    }
                )
            }
            // The search stops here and does not move to the next candidate.
            IrResult.EmitterUnavailable -> {
                RemoteDiagnosticLogger.log("search", "emitter_unavailable candidateId=${candidate.id}")
                PalmDialogHelper.showMessageDialog(
                requireContext(),
                title = "设备不支持红外",
                message = "当前手机没有检测到红外发射器，无法继续搜索。",
                confirm = "我知道了"
            )
            }
            // At this step a missing command ends the search with a toast. In confirmAcPowerOff,
            // the same result moves on to the next candidate instead.
            IrResult.CommandUnavailable -> {
                RemoteDiagnosticLogger.log("search", "command_unavailable candidateId=${candidate.id} profileId=${candidate.profileId}")
                RemoteToast.showNoCandidateFound()
            }
            is IrResult.Failed -> {
                // The search stays on this candidate. Tapping its row tries it again.
                RemoteDiagnosticLogger.log("search", "candidate_send_failed candidateId=${candidate.id} profileId=${candidate.profileId} error=${result.message}")
                RemoteToast.showTransmitFailed()
            }
        }
    }

    /**
     * Moves forward by one, so after index 2 it tries index 3. When nothing is left, the search
     * ends with a toast. Each step starts from a dialog callback, so a long list does not build up
     * call depth.
     */
    private fun runNextLegacySearch(currentIndex: Int) {
        val nextIndex = currentIndex + 1
        if (viewModel.searchCandidateAt(nextIndex) != null) {
            runLegacySearchAt(nextIndex)
        } else {
            RemoteDiagnosticLogger.log("search", "legacy_search_exhausted")
            RemoteToast.showNoCandidateFound()
        }
    }

    /**
     * Checks an air-conditioner match a second time by sending the same state with power turned
     * off. Only a confirmed reaction saves the candidate, and the saved copy has powerOn false.
     */
    private fun confirmAcPowerOff(
        candidate: AcSearchCandidate,
        index: Int
    ) {
        // copy keeps mode, temperature, fan speed and swing. Only powerOn changes.
        val offCandidate = candidate.copy(
            state = candidate.state.copy(powerOn = false)
        )
        RemoteDiagnosticLogger.log("search", "ac_power_off_confirm_send candidateId=${candidate.id} profileId=${candidate.profileId}")
        when (val result = sendCandidate(offCandidate)) {
            is IrResult.Success -> {
                RemoteDiagnosticLogger.log("search", "ac_power_off_confirm_sent candidateId=${candidate.id} profileId=${candidate.profileId} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}")
                PalmDialogHelper.showReactionChoiceDialog(
                    requireContext(),
                    "请确认空调是否关闭？",
                    "${candidate.label} - 关机确认",
                    onNegative = {
                        RemoteDiagnosticLogger.log("search", "ac_power_off_no_reaction candidateId=${candidate.id} profileId=${candidate.profileId}")
                        runNextLegacySearch(index)
                    },
                    onPositive = {
                        RemoteDiagnosticLogger.log("search", "ac_power_off_reacted candidateId=${candidate.id} profileId=${candidate.profileId}")
                        saveLegacyCandidate(offCandidate)
                    }
                )
            }
            IrResult.EmitterUnavailable -> {
                RemoteDiagnosticLogger.log("search", "emitter_unavailable candidateId=${candidate.id}")
                PalmDialogHelper.showMessageDialog(
                requireContext(),
                title = "设备不支持红外",
                message = "当前手机没有检测到红外发射器，无法继续搜索。",
                confirm = "我知道了"
            )
            }
            // Here a missing command skips to the next candidate instead of ending the search.
            IrResult.CommandUnavailable -> {
                RemoteDiagnosticLogger.log("search", "ac_power_off_command_unavailable candidateId=${candidate.id} profileId=${candidate.profileId}")
                runNextLegacySearch(index)
            }
            is IrResult.Failed -> {
                RemoteDiagnosticLogger.log("search", "ac_power_off_send_failed candidateId=${candidate.id} profileId=${candidate.profileId} error=${result.message}")
                RemoteToast.showTransmitFailed()
            }
        }
    }

    /**
     * Checks the profile first, then creates the device and opens its remote. Any failure shows a
     * toast and keeps the user on this screen.
     */
    private fun saveLegacyCandidate(candidate: PalmSearchCandidate) {
        // Only ids that TvProfileId.isFlipperProfileId accepts are checked. All other ids pass as
        // VALID.
        val validation = validateTvProfileBeforeSave(candidate.profileId)
        when (validation) {
            TvProfileValidation.INVALID -> {
                RemoteDiagnosticLogger.log("search", "tv_profile_invalid candidateId=${candidate.id} profileId=${candidate.profileId}")
                RemoteToast.showProfileInvalid()
                return
            }
            TvProfileValidation.KEYS_INCOMPLETE -> {
                RemoteDiagnosticLogger.log("search", "tv_profile_incomplete candidateId=${candidate.id} profileId=${candidate.profileId}")
                RemoteToast.showProfileKeyIncomplete()
                return
            }
            TvProfileValidation.VALID -> Unit
        }

        // A null device counts as a save failure.
        val device = viewModel.createSelectedDevice(candidate)
        if (device == null) {
            RemoteDiagnosticLogger.log("search", "create_device_failed candidateId=${candidate.id} profileId=${candidate.profileId}")
            RemoteToast.showSaveFailed()
            return
        }
        RemoteDiagnosticLogger.log("search", "device_saved deviceId=${device.id} type=${device.type.name} brand=${device.brand.name} profileId=${device.remoteProfileId}")
        hostActivity().openRemote(device)
    }

    /**
     * Loads the candidate's profile. If it cannot be loaded, the candidate is dropped through the
     * fallback. Otherwise testing starts at the first test key.
     */
    private fun runTvProfileSearch(candidate: TvSearchCandidate) {
        RemoteDiagnosticLogger.log("tv_search", "run_flipper_search candidateId=${candidate.id} profileId=${candidate.profileId} label=${candidate.label}")
        val profile = flipperCandidateRepository.loadTvProfile(candidate.profileId)
        if (profile == null) {
            RemoteDiagnosticLogger.log("tv_search", "flipper_profile_missing profileId=${candidate.profileId}")
            fallbackToLegacyTvSearch(candidate)
            return
        }
        runTvProfileTest(candidate, profile, 0)
    }

    /**
     * keyIndex points into TV_TEST_KEYS. The first key at or after that position that the profile
     * has is the one sent. For example, if the profile has no VOLUME_UP, keyIndex 1 sends
     * VOLUME_DOWN (position 2).
     */
    private fun runTvProfileTest(
        candidate: TvSearchCandidate,
        profile: TvRemoteProfile,
        keyIndex: Int
    ) {
        // Once keyIndex reaches 5, drop leaves nothing, so running out of keys also ends in the
        // fallback.
        val nextKey = TV_TEST_KEYS.drop(keyIndex).firstOrNull { profile.hasKey(it) }
        if (nextKey == null) {
            fallbackToLegacyTvSearch(candidate)
            return
        }
        // A key reported by hasKey that has no button is treated the same as a missing key.
        val button = profile.findButton(nextKey) ?: run {
            fallbackToLegacyTvSearch(candidate)
            return
        }
        when (val result = irRemoteManager.send(button.signal.toIrCommand(button.displayName))) {
            is IrResult.Success -> {
                RemoteDiagnosticLogger.log("tv_search", "flipper_key_sent profileId=${candidate.profileId} key=${nextKey.name} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}")
                // "No" resumes at the sent key's position in TV_TEST_KEYS plus one, not at
                // keyIndex + 1, because skipped keys make the two differ. In the example above
                // that is position 3, CHANNEL_UP. "Yes" saves through createSelectedDevice without
                // the validateTvProfileBeforeSave check used by legacy saves.
                PalmDialogHelper.showReactionChoiceDialog(
                    requireContext(),
                    "请观察设备是否有反应？",
                    "${candidate.label} - ${button.displayName}",
                    onNegative = {
                        RemoteDiagnosticLogger.log("tv_search", "flipper_key_no_reaction profileId=${candidate.profileId} key=${nextKey.name}")
                        runTvProfileTest(candidate, profile, TV_TEST_KEYS.indexOf(nextKey) + 1)
                    },
                    onPositive = {
                        val device = viewModel.createSelectedDevice(candidate)
                        if (device == null) {
                            RemoteDiagnosticLogger.log("tv_search", "create_device_failed profileId=${candidate.profileId}")
                            RemoteToast.showSaveFailed()
                            // This returns only from the onPositive lambda. The dialog flow ends
                            // without opening a remote.
                            return@showReactionChoiceDialog
                        }
                        RemoteDiagnosticLogger.log("tv_search", "device_saved deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId}")
                        hostActivity().openRemote(device)
                    }
                )
            }
            IrResult.EmitterUnavailable -> {
                RemoteDiagnosticLogger.log("tv_search", "emitter_unavailable profileId=${candidate.profileId}")
                PalmDialogHelper.showMessageDialog(
                requireContext(),
                title = "设备不支持红外",
                message = "当前手机没有检测到红外发射器，无法继续搜索。",
                confirm = "我知道了"
            )
            }
            // This candidate is dropped and no further keys are tried.
            IrResult.CommandUnavailable -> {
                RemoteDiagnosticLogger.log("tv_search", "command_unavailable profileId=${candidate.profileId} key=${nextKey.name}")
                fallbackToLegacyTvSearch(candidate)
            }
            is IrResult.Failed -> {
                // The candidate stays in the list, and tapping it restarts from the first key.
                RemoteDiagnosticLogger.log("tv_search", "send_failed profileId=${candidate.profileId} key=${nextKey.name} error=${result.message}")
                RemoteToast.showTransmitFailed()
            }
        }
    }

    /**
     * Removes the candidate by id and redraws the list. The toast appears only when both lists are
     * now empty. No further test starts here.
     */
    private fun fallbackToLegacyTvSearch(candidate: TvSearchCandidate) {
        RemoteDiagnosticLogger.log("tv_search", "fallback_to_legacy profileId=${candidate.profileId}")
        flipperTvCandidates = flipperTvCandidates.filterNot { it.id == candidate.id }
        refreshCandidateList()
        if (flipperTvCandidates.isEmpty() && legacyCandidates.isEmpty()) {
            RemoteToast.showNoCandidateFound()
        }
    }

    /**
     * A TV candidate without a command returns CommandUnavailable without sending anything. An
     * air-conditioner candidate is sent as its full state, with the brand name (possibly null) and
     * profile id. The when has no else branch, so these two are the only subtypes of
     * PalmSearchCandidate.
     */
    private fun sendCandidate(candidate: PalmSearchCandidate): IrResult {
        RemoteDiagnosticLogger.log("send_candidate", "candidateType=${candidate::class.java.simpleName} profileId=${candidate.profileId} brand=${viewModel.currentBrand()?.name}")
        return when (candidate) {
            is TvSearchCandidate -> candidate.command?.let(irRemoteManager::send) ?: IrResult.CommandUnavailable
            is AcSearchCandidate -> {
                RemoteDiagnosticLogger.log("send_candidate", "ac_state mode=${candidate.state.mode.name} temp=${candidate.state.temperature} fan=${candidate.state.fanSpeed.name} power=${candidate.state.powerOn} swing=${candidate.state.swingOn}")
                acRemoteManager.sendState(viewModel.currentBrand()?.name, candidate.profileId, candidate.state)
            }
        }
    }

    /**
     * The cast throws ClassCastException unless the host is TypeActivity.
     */
    private fun hostActivity(): TypeActivity = requireActivity() as TypeActivity

    /**
     * TV rows come first, turned into results from their id and label, followed by the legacy
     * results.
     */
    private fun refreshCandidateList() {
        adapter.submitList(
            flipperTvCandidates.map { PalmSearchResult(it.id, it.label) } + legacyCandidates
        )
    }

    /**
     * Returns VALID without loading anything for ids that are not flipper profile ids. A profile
     * that cannot be loaded is INVALID. A profile missing any of REQUIRED_TV_KEYS is
     * KEYS_INCOMPLETE.
     */
    private fun validateTvProfileBeforeSave(profileId: String?): TvProfileValidation {
        if (!TvProfileId.isFlipperProfileId(profileId)) {
            return TvProfileValidation.VALID
        }
        val profile = flipperCandidateRepository.loadTvProfile(profileId ?: return TvProfileValidation.INVALID)
            ?: return TvProfileValidation.INVALID
        val anyKeyMissing = REQUIRED_TV_KEYS.any { key -> !profile.hasKey(key) }
        return if (anyKeyMissing) {
            TvProfileValidation.KEYS_INCOMPLETE
        } else {
            TvProfileValidation.VALID
        }
    }

    companion object {
        /**
         * All 14 keys must be present for a legacy save with a flipper profile id to go ahead.
         */
        private val REQUIRED_TV_KEYS = listOf(
            TvKey.POWER,
            TvKey.BACK,
            TvKey.MENU,
            TvKey.HOME,
            TvKey.VOLUME_UP,
            TvKey.VOLUME_DOWN,
            TvKey.CHANNEL_UP,
            TvKey.CHANNEL_DOWN,
            TvKey.MUTE,
            TvKey.DPAD_UP,
            TvKey.DPAD_DOWN,
            TvKey.DPAD_LEFT,
            TvKey.DPAD_RIGHT,
            TvKey.DPAD_OK
        )

        /**
         * These are the keys tried during the TV search, in this order. Their positions are the
         * keyIndex values used by runTvProfileTest.
         */
        private val TV_TEST_KEYS = listOf(
            TvKey.POWER,
            TvKey.VOLUME_UP,
            TvKey.VOLUME_DOWN,
            TvKey.CHANNEL_UP,
            TvKey.DPAD_OK
        )
    }
}

/**
 * origin is used as the command name when it is not null, otherwise the button's display name.
 * Frequency, pattern and repeatPattern are passed through in that positional order.
 */
private fun IrSignal.toIrCommand(displayName: String) = IrCommand(
    origin ?: displayName,
    frequency,
    pattern,
    repeatPattern
)
