/*
 * Hosts one fragment container in which the device setup and remote-control screens are swapped,
 * and sends every screen change down one path that also reloads the page's banner ads and shows
 * interstitials tied to a scene name. The launch intent picks the first screen: a device opens its
 * remote, a device type name selects the type and a default room and then opens the brand picker,
 * and otherwise the type list opens. Later navigation replaces the container, pushes a back-stack
 * entry and, in a posted block, updates the stay scene key and reloads ads. Transactions are held
 * in pendingFragmentAction while state is saved and replayed from onResume.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.databinding.ActivityTypeBinding
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.model.PalmRoom
import com.seltenix.wnykqbdt.bcf.ui.fragment.AirConditionerRemoteFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.BrandPickerFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.DeviceTypeFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.PolicyFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.RoomPickerFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.SearchDeviceFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.SettingsFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.TvRemoteFragment
import com.selvoto.base.BaseApplication

class TypeActivity : BaseActivity<ActivityTypeBinding, MainViewModel>() {
    /**
     * Holds at most one deferred transaction; a second deferral before onResume overwrites the
     * first.
     */
    private var pendingFragmentAction: (() -> Unit)? = null

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    override fun observeViewModel() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        // Only on first creation, because after recreation the FragmentManager restores the
        // container itself. Initial fragments are not added to the back stack, so Back from them
        // reaches handleHomeBackPress.
        if (savedInstanceState == null) {
            val initialDevice = intent.getSerializableExtra(EXTRA_DEVICE) as? PalmDevice
            val initialDeviceType = intent.getStringExtra(EXTRA_DEVICE_TYPE)
            when {
                initialDevice != null -> {
                    supportFragmentManager.beginTransaction()
                        .replace(binding.fragmentContainer.id, createRemoteFragment(initialDevice))
                        .commit()
                }

                initialDeviceType != null -> {
                    // Matches the enum by name; an unknown name gives null, no type is selected,
                    // and the brand picker opens anyway.
                    val deviceType = PalmDeviceType.entries.firstOrNull { it.name == initialDeviceType }
                    deviceType?.let(viewModel::selectType)
                    viewModel.selectRoom(PalmRoom(key = "default", title = "房间", imageRes = 0))
                    supportFragmentManager.beginTransaction()
                        .replace(binding.fragmentContainer.id, BrandPickerFragment())
                        .commit()
                }

                else -> {
                    supportFragmentManager.beginTransaction()
                        .replace(binding.fragmentContainer.id, DeviceTypeFragment())
                        .commit()
                }
            }
        }
        // Keeps the stay scene key in step with back-stack changes, including pops made by the
        // fragments themselves.
        supportFragmentManager.addOnBackStackChangedListener {
            updateStayScene()
        }
        onBackPressedDispatcher.addCallback(this) {
            // popBackStack is asynchronous, so the scene update, ad reload and return interstitial
            // run in a posted block instead of straight after it.
            if (supportFragmentManager.backStackEntryCount > 0) {
                runFragmentActionWhenReady {
                    supportFragmentManager.popBackStack()
                    binding.fragmentContainer.post {
                        updateStayScene()
                        refreshCurrentPageAds(forceReload = true)
                        InterstitialFlowHelper.showSceneInterstitial(
                            activity = this@TypeActivity,
                            scene = currentFragmentScene("fragment_return"),
                            onFinished = ::restoreCurrentPageAdsIfMissing,
                        )
                    }
                }
                // Stops here so the activity is not finished when a page was popped.
                return@addCallback
            }
            handleHomeBackPress()
        }
    }

    fun openDeviceType() {
        open(DeviceTypeFragment(), "enter_device_type")
    }

    fun openRoomPicker() {
        open(RoomPickerFragment(), "enter_room_picker")
    }

    fun openBrandPicker() {
        open(BrandPickerFragment(), "enter_brand_picker")
    }

    fun openSearch() {
        open(SearchDeviceFragment(), "enter_search_device")
    }

    fun openRemote(device: PalmDevice) {
        // A TV device, for example, gives the scene "enter_remote_tv".
        open(createRemoteFragment(device), "enter_remote_${device.type.name.lowercase()}")
    }

    /**
     * The when has no else branch, so it must list every PalmDeviceType; a new type needs its own
     * remote fragment here.
     */
    private fun createRemoteFragment(device: PalmDevice) = when (device.type) {
        PalmDeviceType.AIR_CONDITIONER -> AirConditionerRemoteFragment.newInstance(device)
        PalmDeviceType.TV -> TvRemoteFragment.newInstance(device)
    }

    fun openSettings() {
        open(SettingsFragment(), "enter_settings")
    }

    /**
     * Same path as open, but with no interstitial and a fixed back-stack name.
     */
    fun openPolicy(title: String, body: String) {
        runFragmentActionWhenReady {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, PolicyFragment.newInstance(title, body))
                .addToBackStack("PolicyFragment")
                .commit()
            binding.fragmentContainer.post {
                updateStayScene()
                refreshCurrentPageAds(forceReload = true)
            }
        }
    }

    /**
     * WebActivity.startUrl takes the url before the title, while startHtml takes the title first.
     */
    fun openWebPage(title: String, url: String) {
        WebActivity.startUrl(this, url, title)
    }

    fun openWebHtml(title: String, html: String) {
        WebActivity.startHtml(this, title, html)
    }

    /**
     * The scene is recorded with InterstitialFlowHelper before the activity starts.
     */
    fun openFeedback(title: String) {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_feedback")
        FeedbackActivity.start(this, title)
    }

    fun openAboutUs() {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_about_us")
        AboutUsActivity.start(this)
    }

    /**
     * The stay scene is set before super.onResume runs; the pending action is flushed only after
     * it, and ads are reloaded last so they target the fragment the flushed action put in place.
     */
    override fun onResume() {
        updateStayScene()
        super.onResume()
        flushPendingFragmentAction()
        BaseApplication.consumePageAdRefreshSkip(this, "TypeActivity.onResume")
        refreshCurrentPageAds(forceReload = true)
    }

    private fun open(fragment: Fragment, scene: String) {
        runFragmentActionWhenReady {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, fragment)
                .addToBackStack(fragment::class.java.simpleName)
                .commit()
            // commit is asynchronous, so these steps are posted and look up the incoming fragment,
            // not the outgoing one.
            binding.fragmentContainer.post {
                updateStayScene()
                refreshCurrentPageAds(forceReload = true)
                InterstitialFlowHelper.showSceneInterstitial(
                    activity = this@TypeActivity,
                    scene = scene,
                    onFinished = ::restoreCurrentPageAdsIfMissing,
                )
            }
        }
    }

    /**
     * Reached only when the back stack is empty; the return scene is recorded before finish.
     */
    private fun handleHomeBackPress() {
        InterstitialFlowHelper.markNextActivityInterstitial(
            activity = this,
            scene = "return_from_type_activity",
        )
        finish()
    }

    private fun updateStayScene() {
        updateStaySceneKey(currentStayScene())
    }

    /**
     * Computed from the container on each call, never cached.
     */
    override fun getStayInterstitialSceneKey(): String = currentStayScene()

    /**
     * Posted so the restore runs on a later main-thread pass rather than inside the callback.
     */
    override fun onPendingNextActivityInterstitialFinished() {
        binding.fragmentContainer.post {
            restoreCurrentPageAdsIfMissing()
        }
    }

    /**
     * Fragments not listed, such as PolicyFragment, fall back to their simple class name, and
     * "type_unknown" is returned only when the container is empty.
     */
    private fun currentStayScene(): String {
        return when (supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is DeviceTypeFragment -> "type_device_type"
            is RoomPickerFragment -> "type_room_picker"
            is BrandPickerFragment -> "type_brand_picker"
            is SearchDeviceFragment -> "type_search_device"
            is TvRemoteFragment -> "type_tv_remote"
            is AirConditionerRemoteFragment -> "type_air_conditioner_remote"
            is SettingsFragment -> "type_settings"
            else -> supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
                ?.javaClass
                ?.simpleName
                ?: "type_unknown"
        }
    }

    /**
     * With prefix "fragment_return" and a TvRemoteFragment this gives
     * "fragment_return_TvRemoteFragment"; an empty container, or a class with a blank simple name,
     * gives the prefix alone.
     */
    private fun currentFragmentScene(prefix: String): String {
        val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        val fragmentName = currentFragment?.javaClass?.simpleName.orEmpty()
        return if (fragmentName.isBlank()) {
            prefix
        } else {
            "${prefix}_${fragmentName}"
        }
    }

    /**
     * Only the listed fragments reload ads; any other type in the container is left alone.
     * SettingsFragment reloads through refreshPageAds, the rest through refreshBannerAd.
     */
    private fun refreshCurrentPageAds(forceReload: Boolean) {
        when (val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is DeviceTypeFragment -> currentFragment.refreshBannerAd(forceReload)
            is RoomPickerFragment -> currentFragment.refreshBannerAd(forceReload)
            is BrandPickerFragment -> currentFragment.refreshBannerAd(forceReload)
            is SearchDeviceFragment -> currentFragment.refreshBannerAd(forceReload)
            is TvRemoteFragment -> currentFragment.refreshBannerAd(forceReload)
            is AirConditionerRemoteFragment -> currentFragment.refreshBannerAd(forceReload)
            is SettingsFragment -> currentFragment.refreshPageAds(forceReload)
        }
    }

    /**
     * Passed as onFinished to the interstitials; it acts only on SettingsFragment.
     */
    private fun restoreCurrentPageAdsIfMissing() {
        when (val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is SettingsFragment -> currentFragment.restorePageAdsIfMissing()
        }
    }

    // Fragment transactions after state is saved would fail, so the action is kept until onResume.
    private fun runFragmentActionWhenReady(action: () -> Unit) {
        // While finishing or destroyed the action is dropped, not stored.
        if (isFinishing || isDestroyed) return
        if (supportFragmentManager.isStateSaved) {
            pendingFragmentAction = action
            return
        }
        action()
    }

    private fun flushPendingFragmentAction() {
        val action = pendingFragmentAction ?: return
        // If state is still saved the action stays pending for a later onResume; it is cleared
        // before it runs, so a deferral the action itself makes is not wiped.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) return
        pendingFragmentAction = null
        action()
    }

    companion object {
        private const val EXTRA_DEVICE = "extra_device"
        private const val EXTRA_DEVICE_TYPE = "extra_device_type"

        /**
         * Each overload matches one branch in initView: no extra opens the type list.
         */
        fun createIntent(context: Context): Intent = Intent(context, TypeActivity::class.java)

        /**
         * The device goes in as a Serializable extra and is cast back with as? in initView, so a
         * wrong type falls through to the next branch.
         */
        fun createIntent(context: Context, device: PalmDevice): Intent {
            return Intent(context, TypeActivity::class.java).putExtra(EXTRA_DEVICE, device)
        }

        fun createIntent(context: Context, deviceType: PalmDeviceType): Intent {
            // The type travels as its enum name and is matched back by name in initView.
            return Intent(context, TypeActivity::class.java).putExtra(EXTRA_DEVICE_TYPE, deviceType.name)
        }
    }
}
