/*
 * Drives an air-conditioner remote screen for one stored device, identified by an id passed in the
 * fragment arguments. initArgs reads the id, initView looks the device up in the repository
 * (finishing the activity if it is gone), loads its saved AC state and sets up tooltips, and
 * bindListeners maps each climate button to a candidate next state. Each of those buttons goes
 * through sendState, which normalizes the candidate and hands it to AcRemoteManager for infrared
 * transmission. Only on success does sendState adopt the state as acState, persist it and redraw
 * through renderState. The fragment also hosts a banner ad, and a user's close of it is remembered
 * until the fragment pauses.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.data.PalmElectricRemoteMasterRepository
import com.seltenix.wnykqbdt.bcf.databinding.FragmentAirConditionerRemoteBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ir.AcEncodeOptions
import com.seltenix.wnykqbdt.bcf.ir.AcFanSpeed
import com.seltenix.wnykqbdt.bcf.ir.AcMode
import com.seltenix.wnykqbdt.bcf.ir.AcRemoteManager
import com.seltenix.wnykqbdt.bcf.ir.AcState
import com.seltenix.wnykqbdt.bcf.ir.IrResult
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.RemoteToast
import com.seltenix.wnykqbdt.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class AirConditionerRemoteFragment :
    BaseFragment<FragmentAirConditionerRemoteBinding>(FragmentAirConditionerRemoteBinding::inflate) {

    companion object {
        private const val ARG_DEVICE_ID = "device_id"

        /**
         * Only the device id goes into the arguments, so the device itself is looked up again from
         * the repository when the view is built.
         */
        fun newInstance(device: PalmDevice): AirConditionerRemoteFragment {
            return AirConditionerRemoteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_ID, device.id)
                }
            }
        }
    }

    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var acRemoteManager: AcRemoteManager
    private var bannerDismissedByUser: Boolean = false
    private var currentDevice: PalmDevice? = null
    private var deviceId: String = ""
    private var acState: AcState = AcState()

    override fun initArgs(arguments: Bundle?) {
        // A missing argument becomes an empty id rather than null, which is then passed to the
        // repository lookup as is.
        deviceId = arguments?.getString(ARG_DEVICE_ID).orEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On a failed lookup the activity is already scheduled to finish, so setup stops here and
        // currentDevice stays null.
        val device = resolveDeviceOrExit() ?: return
        currentDevice = device
        acRemoteManager = AcRemoteManager.get(requireContext())
        // Starts from the device's saved state, normalized, or from a default AcState when the
        // device has none stored.
        acState = device.acState?.normalized() ?: AcState()
        RemoteDiagnosticLogger.log(
            tag = "ac_remote_page",
            message = "open deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} savedState=${acState.formatState()}"
        )
        binding.backView.setOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.removeView.setOnClickListener {
            showRemoveDialog(device)
        }
        binding.powerButton.bindButtonTip("开关", "开启或关闭空调")
        binding.heatingButton.bindButtonTip("制热", "切换到制热模式")
        binding.tagHeatView.bindButtonTip("暖气", "切换到制热模式")
        binding.windDirectionButton.bindButtonTip("扫风", "切换扫风方向")
        binding.tagSwingView.bindButtonTip("扫风方向", "切换扫风方向")
        binding.windSpeedButton.bindButtonTip("风速", "切换风速档位")
        binding.tagWindSpeedView.bindButtonTip("风速大小", "切换风速档位")
        binding.coolingButton.bindButtonTip("制冷", "切换到制冷模式")
        binding.dehumidifyButton.bindButtonTip("除湿", "切换到除湿模式")
        binding.increaseButton.bindButtonTip("温度+", "温度加一度")
        binding.decreaseButton.bindButtonTip("温度-", "温度减一度")
        renderState()
    }

    override fun bindListeners() {
        // currentDevice is set only when initView resolved the device; otherwise no button
        // listeners are attached at all.
        val deviceRef = currentDevice ?: return
        binding.increaseButton.bindRepeatStateAction {
            // Each repeat reads acState afresh, so held presses build on the last successfully
            // sent value: at 26 a press sends 27, and if that succeeds the next repeat sends 28.
            // Any range limits come from normalized() inside sendState.
            sendState(deviceRef, acState.copy(temperature = acState.temperature + 1))
        }
        binding.decreaseButton.bindRepeatStateAction {
            sendState(deviceRef, acState.copy(temperature = acState.temperature - 1))
        }
        binding.powerButton.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = !acState.powerOn))
        }
        binding.heatingButton.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, mode = AcMode.HEAT))
        }
        binding.tagHeatView.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, mode = AcMode.HEAT))
        }
        binding.windDirectionButton.setOnClickListener {
            // swingToggle is passed so the encoder is told this send is a swing change rather than
            // a plain state update.
            sendState(deviceRef, acState.copy(powerOn = true, swingOn = !acState.swingOn), swingToggle = true)
        }
        binding.tagSwingView.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, swingOn = !acState.swingOn), swingToggle = true)
        }
        binding.windSpeedButton.setOnClickListener {
            // fanSpeed.next() steps to the following speed; the button also forces power on so the
            // change has a visible effect.
            sendState(deviceRef, acState.copy(powerOn = true, fanSpeed = acState.fanSpeed.next()))
        }
        binding.tagWindSpeedView.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, fanSpeed = acState.fanSpeed.next()))
        }
        binding.coolingButton.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, mode = AcMode.COOL))
        }
        binding.dehumidifyButton.setOnClickListener {
            sendState(deviceRef, acState.copy(powerOn = true, mode = AcMode.DRY))
        }
    }

    override fun observeData() = Unit

    override fun statusBarInsetTarget(): View = binding.topBarContainer

    private fun renderState() {
        binding.temperatureView.text = acState.temperature.toString()
        val isHot = acState.mode == AcMode.HEAT
        // Only HEAT shows HOT with the hot chip background; COOL, DRY and any other mode show
        // COLD.
        binding.modeChipView.text = if (isHot) "HOT" else "COLD"
        binding.modeChipView.setBackgroundResource(
            if (isHot) R.drawable.bg_ac_mode_chip_hot else R.drawable.bg_ac_mode_chip
        )
        binding.powerButton.setImageResource(
            if (acState.powerOn) R.drawable.ac_remote_power_on else R.drawable.ac_remote_power_card
        )
        // The active mode button is drawn fully opaque and the others are slightly dimmed to 0.92.
        binding.heatingButton.alpha = if (acState.mode == AcMode.HEAT) 1f else 0.92f
        binding.coolingButton.alpha = if (acState.mode == AcMode.COOL) 1f else 0.92f
        binding.dehumidifyButton.alpha = if (acState.mode == AcMode.DRY) 1f else 0.92f
        binding.windDirectionButton.alpha = if (acState.swingOn) 1f else 0.92f
        binding.tagHeatIcon.setImageResource(
            if (acState.mode == AcMode.HEAT) R.mipmap.ykq_kt_nf_sel else R.mipmap.ykq_kt_nf
        )
        binding.tagWindSpeedIcon.setImageResource(
            if (acState.powerOn) R.mipmap.ykq_kt_fs_sel else R.mipmap.ykq_kt_fs
        )
        binding.tagSwingIcon.setImageResource(
            if (acState.swingOn) R.mipmap.ykq_kt_sf_sel else R.mipmap.ykq_kt_sf
        )
    }

    private fun sendState(device: PalmDevice, nextState: AcState, swingToggle: Boolean = false) {
        // The normalized state is what gets logged, encoded, stored and rendered, so all four
        // agree.
        val normalized = nextState.normalized()
        RemoteDiagnosticLogger.log(
            tag = "ac_remote_page",
            message = "ui_send deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} nextState=${normalized.formatState()} swingToggle=$swingToggle"
        )
        val result = acRemoteManager.sendState(
            brandName = device.brand.name,
            profileId = device.remoteProfileId,
            state = normalized,
            options = AcEncodeOptions(swingToggle = swingToggle)
        )
        // acState changes only here, so after any failure the screen and the stored state keep the
        // last confirmed state and the next press is computed from it.
        if (result is IrResult.Success) {
            acState = normalized
            PalmElectricRemoteMasterRepository.updateAcState(device.id, normalized)
            RemoteDiagnosticLogger.log(
                tag = "ac_remote_page",
                message = "ui_send_success deviceId=${device.id} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}"
            )
            renderState()
        } else if (result == IrResult.EmitterUnavailable) {
            RemoteDiagnosticLogger.log(
                tag = "ac_remote_page",
                message = "ui_send_no_emitter deviceId=${device.id}"
            )
            PalmDialogHelper.showMessageDialog(
                context = requireContext(),
                title = "当前设备不支持红外",
                message = "这台手机未检测到红外发射器，暂时无法直接控制空调。",
                confirm = "我知道了"
            )
        } else if (result == IrResult.CommandUnavailable) {
            // This branch covers a brand or profile the encoder cannot build a command for.
            RemoteDiagnosticLogger.log(
                tag = "ac_remote_page",
                message = "ui_send_command_unavailable deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId}"
            )
            RemoteToast.showUnsupportedBrand()
        } else if (result is IrResult.Failed) {
            RemoteDiagnosticLogger.log(
                tag = "ac_remote_page",
                message = "ui_send_failed deviceId=${device.id} error=${result.message}"
            )
            RemoteToast.showTransmitFailed()
        }
    }

    private fun showRemoveDialog(device: PalmDevice) {
        PalmDialogHelper.showChoiceDialog(
            context = requireContext(),
            title = "删除遥控器",
            negative = "放弃",
            positive = "删除遥控器"
        ) {
            // Runs only when the positive choice is confirmed; it removes the device, flags an
            // interstitial for the next activity and closes this one.
            viewModel.removeDevice(device)
            InterstitialFlowHelper.markNextActivityInterstitial("return_from_remote_delete")
            requireActivity().finish()
        }
    }

    private fun resolveDeviceOrExit(): PalmDevice? {
        return PalmElectricRemoteMasterRepository.findDevice(deviceId) ?: run {
            RemoteToast.showDeviceUnavailable()
            // finish is posted to the root view's queue rather than called directly, so it runs
            // after the current initView call has returned.
            binding.root.post {
                requireActivity().finish()
            }
            null
        }
    }

    fun refreshBannerAd(forceReload: Boolean = true) {
        // Once the user has closed the banner, refresh requests are ignored until onPause clears
        // the flag.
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
        // Clearing the flag here lets a refreshBannerAd call made after the fragment pauses show
        // the banner again.
        bannerDismissedByUser = false
        super.onPause()
    }

    private fun hostActivity(): FragmentActivity = requireActivity()

    private fun updateTagStyle(textView: TextView, selected: Boolean) {
        // Selected tags get the mode-chip background with white text, and unselected ones get the
        // tag background with the primary colour.
        textView.setBackgroundResource(
            if (selected) R.drawable.bg_ac_mode_chip else R.drawable.bg_ac_tag
        )
        textView.setTextColor(
            if (selected) 0xFFFFFFFF.toInt() else requireContext().getColor(R.color.palm_primary)
        )
    }

    private fun AcState.formatState(): String {
        return "power=$powerOn,mode=${mode.name},temp=$temperature,fan=${fanSpeed.name},swing=$swingOn"
    }

    /**
     * Maps each fan speed to its label; the when has no else branch, so adding an AcFanSpeed value
     * requires a new branch here.
     */
    private fun AcFanSpeed.displayLabel(): String = when (this) {
        AcFanSpeed.AUTO -> "风速自动"
        AcFanSpeed.LOW -> "风速低"
        AcFanSpeed.MEDIUM -> "风速中"
        AcFanSpeed.HIGH -> "风速高"
    }

    // Runs the action once on press, then keeps repeating it while the view is held down.
    private fun View.bindRepeatStateAction(action: () -> Unit) {
        val repeatRunnable = object : Runnable {
            override fun run() {
                action()
                // Reschedules itself, so the action keeps firing every 160 ms until ACTION_UP or
                // ACTION_CANCEL removes the callback.
                postDelayed(this, 160L)
            }
        }
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    action()
                    // Removing any pending repeat first keeps a second down event from starting a
                    // second, parallel repeat loop.
                    removeCallbacks(repeatRunnable)
                    // The first repeat waits 320 ms and later ones wait 160 ms, so a 700 ms hold
                    // fires at 0, 320, 480 and 640 ms, four actions in total.
                    postDelayed(repeatRunnable, 320L)
                    // Returning false lets the view's own handling see the press too, so holding the
                    // button still shows its long-click tip.
                    false
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    removeCallbacks(repeatRunnable)
                    false
                }
                else -> false
            }
        }
    }

    private fun View.bindButtonTip(label: String, tip: String) {
        // The same label and tip text feed both the system tooltip and the toast shown on long
        // press.
        ViewCompat.setTooltipText(this, "$label：$tip")
        setOnLongClickListener {
            RemoteToast.showButtonTip("$label：$tip")
            // Returning true marks the long click as consumed.
            true
        }
    }

    private fun View.updatePowerEffect(enabled: Boolean) {
        // Cancels any running animation first so the alpha and scale set below are not overwritten
        // by it.
        animate().cancel()
        alpha = if (enabled) 1f else 0.72f
        scaleX = if (enabled) 1f else 0.94f
        scaleY = if (enabled) 1f else 0.94f
    }
}
