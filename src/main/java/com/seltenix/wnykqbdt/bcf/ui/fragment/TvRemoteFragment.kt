/*
 * Shows an infrared TV remote for one saved device. The device id comes in through the fragment
 * arguments and is looked up in the repository in initView. Each button then sends a TvKey through
 * sendTvKey to TvRemoteManager, and the IrResult it returns is logged and turned into a dialog or
 * toast. initArgs must run before initView, and initView before bindListeners, because
 * bindListeners reads currentDevice and wires nothing while it is null. The channel and volume
 * buttons repeat while held, and a bottom banner is shown on request until the user closes it.
 */
package com.seltenix.wnykqbdt.bcf.ui.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels

import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.common.base.BaseFragment
import com.seltenix.wnykqbdt.bcf.data.PalmElectricRemoteMasterRepository
import com.seltenix.wnykqbdt.bcf.databinding.FragmentTvRemoteBinding
import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import com.seltenix.wnykqbdt.bcf.ir.IrResult
import com.seltenix.wnykqbdt.bcf.ir.TvKey
import com.seltenix.wnykqbdt.bcf.ir.TvRemoteManager
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.ui.MainViewModel
import com.seltenix.wnykqbdt.bcf.ui.RemoteToast
import com.seltenix.wnykqbdt.bcf.ui.dialog.PalmDialogHelper
import com.selvoto.base.ad.BannerCallback
import com.selvoto.base.ad.showBanner

class TvRemoteFragment : BaseFragment<FragmentTvRemoteBinding>(FragmentTvRemoteBinding::inflate) {
    companion object {
        private const val ARG_DEVICE_ID = "device_id"

        /**
         * Only the id is put in the arguments, so the device is looked up again from the
         * repository each time the view is built, including after the fragment is recreated.
         */
        fun newInstance(device: PalmDevice): TvRemoteFragment {
            return TvRemoteFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_DEVICE_ID, device.id)
                }
            }
        }
    }

    private val viewModel: MainViewModel by activityViewModels()
    private lateinit var tvRemoteManager: TvRemoteManager
    /**
     * Empty when no argument was given; findDevice then decides whether the page opens.
     */
    private var deviceId: String = ""
    private var currentDevice: PalmDevice? = null
    /**
     * Set when the banner reports onAdClose, and cleared in onPause; while true, refreshBannerAd
     * does nothing.
     */
    private var bannerDismissedByUser = false
    /**
     * A local assumption only: nothing is read back from the TV, so it starts true on every
     * initView and flips on each power press.
     */
    private var powerOn = true

    override fun initArgs(arguments: Bundle?) {
        deviceId = arguments?.getString(ARG_DEVICE_ID).orEmpty()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // On a missing device this returns before tvRemoteManager is assigned and leaves
        // currentDevice null, so bindListeners skips wiring and the lateinit manager is never
        // read.
        val device = resolveDeviceOrExit() ?: return
        currentDevice = device
        tvRemoteManager = TvRemoteManager.get(requireContext())
        powerOn = true
        binding.pageTitleView.text = device.brand.name
        RemoteDiagnosticLogger.log(
            "tv_remote_page",
            "open deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId}"
        )
        binding.pageBackView.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.removeView.setOnClickListener { showRemoveDialog(device) }
        // Each button gets a tooltip, and a toast on long press, built from the same label and
        // tip.
        binding.backButton.bindButtonTip("返回", "返回上一级页面")
        binding.menuButton.bindButtonTip("菜单", "打开电视菜单")
        binding.homeButton.bindButtonTip("首页", "返回电视首页")
        binding.tvPowerButton.bindButtonTip("电源", "开关电视电源")
        binding.channelUpButton.bindButtonTip("节目+", "切换到下一个频道")
        binding.channelDownButton.bindButtonTip("节目-", "切换到上一个频道")
        binding.volumeUpButton.bindButtonTip("音量+", "提高音量")
        binding.volumeDownButton.bindButtonTip("音量-", "降低音量")
        binding.muteButton.bindButtonTip("静音", "开启或取消静音")
        binding.upButton.bindButtonTip("上", "方向上")
        binding.leftButton.bindButtonTip("左", "方向左")
        binding.okButton.bindButtonTip("确认", "确定或进入")
        binding.rightButton.bindButtonTip("右", "方向右")
        binding.downButton.bindButtonTip("下", "方向下")
        updatePowerButtonState(powerOn)
    }

    /**
     * Nothing is observed here; the view model is used only for removeDevice.
     */
    override fun observeData() = Unit

    override fun bindListeners() {
        val device = currentDevice ?: return
        binding.backButton.setOnClickListener { sendTvKey(device, TvKey.BACK) }
        binding.menuButton.setOnClickListener { sendTvKey(device, TvKey.MENU) }
        binding.homeButton.setOnClickListener { sendTvKey(device, TvKey.HOME) }
        // The pulse and the powerOn toggle run before the send and do not depend on its IrResult,
        // so the button dims or brightens even if transmission fails.
        binding.tvPowerButton.setOnClickListener {
            pulsePowerButton(binding.tvPowerButton)
            powerOn = !powerOn
            updatePowerButtonState(powerOn)
            sendTvKey(device, TvKey.POWER)
        }

        binding.channelUpButton.bindRepeatKey(device, TvKey.CHANNEL_UP)
        binding.channelDownButton.bindRepeatKey(device, TvKey.CHANNEL_DOWN)
        binding.volumeUpButton.bindRepeatKey(device, TvKey.VOLUME_UP)
        binding.volumeDownButton.bindRepeatKey(device, TvKey.VOLUME_DOWN)
        binding.muteButton.setOnClickListener { sendTvKey(device, TvKey.MUTE) }

        binding.upButton.setOnClickListener { sendTvKey(device, TvKey.DPAD_UP) }
        binding.leftButton.setOnClickListener { sendTvKey(device, TvKey.DPAD_LEFT) }
        binding.okButton.setOnClickListener { sendTvKey(device, TvKey.DPAD_OK) }
        binding.rightButton.setOnClickListener { sendTvKey(device, TvKey.DPAD_RIGHT) }
        binding.downButton.setOnClickListener { sendTvKey(device, TvKey.DPAD_DOWN) }
    }

    override fun statusBarInsetTarget(): View = binding.topBarContainer

    /**
     * Called by the host to show the banner again. forceReload is passed straight to showBanner,
     * and the call is ignored after the user has closed the banner, until the next onPause.
     */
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
        // Clearing the flag here means a banner the user closed can come back on a later
        // refreshBannerAd after the page has been paused.
        bannerDismissedByUser = false
        super.onPause()
    }

    private fun sendTvKey(device: PalmDevice, key: TvKey) {
        RemoteDiagnosticLogger.log(
            "tv_remote_page",
            "ui_send deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} key=${key.name}"
        )
        // Every branch logs the device id and key name. Success shows nothing, a missing emitter
        // opens a dialog, and the other two failures show a toast.
        when (val result = tvRemoteManager.sendKey(device.brand.name, device.remoteProfileId, key)) {
            is IrResult.Success -> RemoteDiagnosticLogger.log(
                "tv_remote_page",
                "ui_send_success deviceId=${device.id} key=${key.name} frequency=${result.command.frequency} patternSize=${result.command.pattern.size}"
            )
            IrResult.EmitterUnavailable -> {
                RemoteDiagnosticLogger.log(
                    "tv_remote_page",
                    "ui_send_no_emitter deviceId=${device.id} key=${key.name}"
                )
                PalmDialogHelper.showMessageDialog(
                    context = requireContext(),
                    title = "当前设备不支持红外",
                    message = "这台手机未检测到红外发射器，暂时无法直接控制电视。",
                    confirm = "我知道了"
                )
            }
            IrResult.CommandUnavailable -> {
                RemoteDiagnosticLogger.log(
                    "tv_remote_page",
                    "ui_send_command_unavailable deviceId=${device.id} brand=${device.brand.name} profileId=${device.remoteProfileId} key=${key.name}"
                )
                RemoteToast.showUnsupportedButton()
            }
            is IrResult.Failed -> {
                RemoteDiagnosticLogger.log(
                    "tv_remote_page",
                    "ui_send_failed deviceId=${device.id} key=${key.name} error=${result.message}"
                )
                RemoteToast.showTransmitFailed()
            }
        }
    }

    private fun showRemoveDialog(device: PalmDevice) {
        PalmDialogHelper.showChoiceDialog(
            context = requireContext(),
            title = "删除遥控器",
            negative = "放弃",
            positive = "删除遥控器"
        ) {
            // Runs only on the positive choice. It removes the device, marks the next activity for
            // an interstitial, then closes the host activity.
            viewModel.removeDevice(device)
            InterstitialFlowHelper.markNextActivityInterstitial("return_from_remote_delete")
            requireActivity().finish()
        }
    }

    private fun resolveDeviceOrExit(): PalmDevice? {
        val target = PalmElectricRemoteMasterRepository.findDevice(deviceId)
        if (target != null) return target
        RemoteToast.showDeviceUnavailable()
        // Finishing is posted to the root view rather than done inline, so it runs after initView
        // has returned.
        binding.root.post { requireActivity().finish() }
        return null
    }

    private fun hostActivity(): FragmentActivity = requireActivity()

    // Sends once on press, then keeps repeating while the button is held.
    private fun View.bindRepeatKey(device: PalmDevice, key: TvKey) {
        // Each run sends once and reschedules itself 160 ms later. After the 320 ms first delay, a
        // one-second hold sends at 0, 320, 480, 640, 800 and 960 ms, which is six sends.
        val repeatRunnable = object : Runnable {
            override fun run() {
                sendTvKey(device, key)
                postDelayed(this, 160L)
            }
        }
        setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    sendTvKey(device, key)
                    // Removing the runnable first keeps a repeated ACTION_DOWN from leaving two
                    // chains posted at once.
                    removeCallbacks(repeatRunnable)
                    postDelayed(repeatRunnable, 320L)
                    true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    // Both up and cancel end the chain, so an interrupted gesture also stops
                    // repeating. Other actions, such as moves, return false.
                    removeCallbacks(repeatRunnable)
                    true
                }
                else -> false
            }
        }
    }

    private fun View.bindButtonTip(label: String, tip: String) {
        // The label and tip are joined by a full-width colon, and the same text is used for the
        // long-press toast.
        ViewCompat.setTooltipText(this, "$label：$tip")
        setOnLongClickListener {
            RemoteToast.showButtonTip("$label：$tip")
            true
        }
    }

    private fun pulsePowerButton(view: View) {
        // Shrinks the view to 92% over 90 ms, then the end action restores full size over 120 ms,
        // about 210 ms in all.
        view.animate()
            .scaleX(0.92f)
            .scaleY(0.92f)
            .setDuration(90L)
            .withEndAction {
                view.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(120L)
                    .start()
            }
            .start()
    }

    private fun updatePowerButtonState(enabled: Boolean) {
        // The image is the same in both states; only the alpha, 1 or 0.72, shows on or off.
        binding.tvPowerButton.setImageResource(R.drawable.tv_remote_power_button)
        binding.tvPowerButton.alpha = if (enabled) 1f else 0.72f
    }
}
