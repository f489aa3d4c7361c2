/*
 * Hosts one fragment container under a two-tab bottom bar and routes every in-app page change
 * through it, while feedback, about-us and web pages open as separate activities. Most navigations
 * commit a fragment transaction, then post follow-up work to the container: update the stay-scene
 * key, force-reload the visible page's ads and, for pushed pages, back presses and tab switches,
 * request a scene interstitial whose callback restores missing page ads. Fragment changes
 * requested after state is saved are held in one pending slot and replayed from onResume. The
 * selected tab survives recreation through the saved-state bundle.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.hjq.toast.Toaster
import com.seltenix.wnykqbdt.bcf.R
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.databinding.ActivityMainBinding
import com.seltenix.wnykqbdt.bcf.model.PalmDevice
import com.seltenix.wnykqbdt.bcf.model.PalmDeviceType
import com.seltenix.wnykqbdt.bcf.ui.fragment.AirConditionerRemoteFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.BrandPickerFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.DeviceTypeFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.HomeFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.MyFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.PolicyFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.RoomPickerFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.SearchDeviceFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.SettingsFragment
import com.seltenix.wnykqbdt.bcf.ui.fragment.TvRemoteFragment
import com.selvoto.base.BaseApplication

/**
 * The visible page is always the fragment in the container, and the scene, ad-refresh and
 * ad-restore lookups all read it again each time rather than caching it.
 */
class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {
    enum class Tab {
        HOME,
        MY
    }

    override fun getViewModelClass(): Class<MainViewModel> = MainViewModel::class.java

    /**
     * Time of the last back press on a root page, in epoch milliseconds; zero means none yet.
     */
    private var lastBackPressedAt: Long = 0L
    /**
     * Holds at most one deferred fragment change, so a second change requested while state is
     * saved replaces the first.
     */
    private var pendingFragmentAction: (() -> Unit)? = null
    /**
     * Drives only the tab icons and the early return in switchTab; it is not derived from the back
     * stack.
     */
    private var currentTab: Tab = Tab.HOME

    override fun navigationBarInsetTarget(): View = binding.bottomNavigation

    override fun initView(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, HomeFragment())
                .commit()
            currentTab = Tab.HOME
        } else {
            // After recreation the fragment manager restores the container's fragment, so the tab
            // is the saved one (a page pushed from My keeps My), else derived from that fragment,
            // instead of adding a second HomeFragment.
            currentTab = savedInstanceState.getString(KEY_CURRENT_TAB)?.let { Tab.valueOf(it) }
                ?: if (supportFragmentManager.findFragmentById(binding.fragmentContainer.id) is MyFragment) {
                    Tab.MY
                } else {
                    Tab.HOME
                }
        }
        // Icons are refreshed in both branches so a restored My tab shows as selected.
        updateTabUI()

        binding.homeTab.setOnClickListener { switchTab(Tab.HOME) }
        binding.myTab.setOnClickListener { switchTab(Tab.MY) }
        // Keeps the stay-scene key in step with pops and pushes that do not pass through the
        // methods below.
        supportFragmentManager.addOnBackStackChangedListener { updateStayScene() }
        onBackPressedDispatcher.addCallback(this) {
            // With pushed pages present, back pops one page; only on a root page does the
            // double-press exit rule apply.
            if (supportFragmentManager.backStackEntryCount > 0) {
                runFragmentActionWhenReady {
                    supportFragmentManager.popBackStack()
                    // Popping is asynchronous, so the follow-up is posted to the container to read
                    // the fragment the pop reveals rather than the one being removed.
                    binding.fragmentContainer.post {
                        updateStayScene()
                        refreshCurrentPageAds(forceReload = true)
                        InterstitialFlowHelper.showSceneInterstitial(this@MainActivity, currentFragmentScene("fragment_return")) {
                            restoreCurrentPageAdsIfMissing()
                        }
                    }
                }
            } else {
                handleHomeBackPress()
            }
        }
    }

    /**
     * Replaces the root with a new HomeFragment even when Home is already shown; without
     * clearBackStack the pushed pages stay on the back stack.
     */
    fun openHome(clearBackStack: Boolean = false) {
        if (clearBackStack) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        replaceRoot(HomeFragment())
        currentTab = Tab.HOME
        updateTabUI()
        binding.fragmentContainer.post {
            updateStayScene()
            refreshCurrentPageAds(forceReload = true)
            // Only the Home entry points, here and in switchTab, release interstitials queued
            // elsewhere.
            InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(this)
            InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(this)
        }
    }

    fun openDeviceType() = open(DeviceTypeFragment(), "enter_device_type")
    fun openRoomPicker() = open(RoomPickerFragment(), "enter_room_picker")
    fun openBrandPicker() = open(BrandPickerFragment(), "enter_brand_picker")
    fun openSearch() = open(SearchDeviceFragment(), "enter_search_device")

    /**
     * The scene is built from the lowercased type name, so a TV device gives "enter_remote_tv".
     */
    fun openRemote(device: PalmDevice) {
        val fragment = when (device.type) {
            PalmDeviceType.AIR_CONDITIONER -> AirConditionerRemoteFragment.newInstance(device)
            PalmDeviceType.TV -> TvRemoteFragment.newInstance(device)
        }
        open(fragment, "enter_remote_${device.type.name.lowercase()}")
    }

    fun openSettings() = open(SettingsFragment(), "enter_settings")

    /**
     * Unlike the other pushed pages, the policy page requests no scene interstitial and so needs
     * no ad restore callback.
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

    fun openWebPage(title: String, url: String) {
        WebActivity.startUrl(this, url, title)
    }

    fun openWebHtml(title: String, html: String) {
        WebActivity.startHtml(this, title, html)
    }

    /**
     * The interstitial is only marked before the activity starts; it is dispatched later through
     * the helper.
     */
    fun openFeedback(title: String) {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_feedback")
        FeedbackActivity.start(this, title)
    }

    fun openAboutUs() {
        InterstitialFlowHelper.markNextActivityInterstitial(this, "enter_about_us")
        AboutUsActivity.start(this)
    }

    override fun onResume() {
        updateStayScene()
        super.onResume()
        // Called after super.onResume so the fragment manager is no longer in saved state and the
        // deferred change can commit.
        flushPendingFragmentAction()
        // Runs before the forced reload below, letting the application consume any pending
        // refresh-skip marker for this activity.
        BaseApplication.consumePageAdRefreshSkip(this, "MainActivity.onResume")
        refreshCurrentPageAds(forceReload = true)
    }

    private fun open(fragment: Fragment, scene: String) {
        runFragmentActionWhenReady {
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, fragment)
                .addToBackStack(fragment::class.java.simpleName)
                .commit()
            binding.fragmentContainer.post {
                updateStayScene()
                refreshCurrentPageAds(forceReload = true)
                InterstitialFlowHelper.showSceneInterstitial(this, scene) {
                    restoreCurrentPageAdsIfMissing()
                }
            }
        }
    }

    /**
     * Does not touch the back stack or the tab state; callers handle both.
     */
    private fun replaceRoot(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
        binding.fragmentContainer.post {
            updateStayScene()
        }
    }

    private fun switchTab(tab: Tab) {
        // Tapping the selected tab does nothing, so no reload or interstitial follows.
        if (currentTab == tab) {
            return
        }
        currentTab = tab
        updateTabUI()
        // Passing null with the inclusive flag pops every pushed page, so the new tab root is not
        // left above a stale stack.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        val fragment = when (tab) {
            Tab.HOME -> HomeFragment()
            Tab.MY -> MyFragment()
        }
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
        binding.fragmentContainer.post {
            updateStayScene()
            refreshCurrentPageAds(forceReload = true)
            if (tab == Tab.HOME) {
                InterstitialFlowHelper.dispatchPendingSplashFollowIfNeeded(this)
                InterstitialFlowHelper.dispatchPendingNextActivityInterstitialIfNeeded(this)
            }
            // The scene is "switch_tab_home" or "switch_tab_my".
            InterstitialFlowHelper.showSceneInterstitial(this, "switch_tab_${tab.name.lowercase()}") {
                restoreCurrentPageAdsIfMissing()
            }
        }
    }

    /**
     * Exactly one of the two icons shows its selected image: HOME selects the home icon, MY
     * selects the my icon.
     */
    private fun updateTabUI() {
        binding.homeTabIcon.setImageResource(
            if (currentTab == Tab.HOME) R.mipmap.main_home_sel else R.mipmap.main_home
        )
        binding.myTabIcon.setImageResource(
            if (currentTab == Tab.HOME) R.mipmap.main_my else R.mipmap.main_my_sel
        )
    }

    /**
     * For prefix "fragment_return" over a HomeFragment this gives "fragment_return_HomeFragment";
     * with an empty container it returns the bare prefix.
     */
    fun currentFragmentScene(prefix: String): String {
        val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        val identity = currentFragment?.javaClass?.simpleName.orEmpty()
        return if (identity.isBlank()) prefix else "${prefix}_$identity"
    }

    /**
     * 第一次点击返回时弹出提示，3 秒内再次点击才退到后台并结束页面。
     */
    private fun handleHomeBackPress() {
        val now = System.currentTimeMillis()
        // With a first press at 10000 and a second at 12500, the 2500 ms gap is within the limit
        // and the task moves back; at 13500 the gap is too long and the timer restarts. Because
        // the field starts at zero, the first press only shows the toast.
        if (now - lastBackPressedAt <= 3000L) {
            moveTaskToBack(true)
            finish()
            return
        }
        lastBackPressedAt = now
        Toaster.show("再按一次返回手机主屏幕")
    }

    fun updateStayScene() {
        updateStaySceneKey(currentStayScene())
    }

    /**
     * Uses the same fragment-to-scene mapping as updateStayScene, so the key the activity reports
     * matches the one it last pushed.
     */
    override fun getStayInterstitialSceneKey(): String {
        return currentStayScene()
    }

    /**
     * Ads are reloaded on a post so the reload runs after the current frame, once the interstitial
     * flow has returned control.
     */
    override fun onPendingNextActivityInterstitialFinished() {
        binding.fragmentContainer.post {
            refreshCurrentPageAds(forceReload = true)
        }
    }

    /**
     * Known pages map to fixed keys; any other fragment, such as the policy page, uses its simple
     * class name, and an empty container gives "main_unknown".
     */
    private fun currentStayScene(): String {
        val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)
        return when (currentFragment) {
            is HomeFragment -> "main_home"
            is MyFragment -> "main_my"
            is SettingsFragment -> "main_settings"
            is DeviceTypeFragment -> "main_device_type"
            is RoomPickerFragment -> "main_room_picker"
            is BrandPickerFragment -> "main_brand_picker"
            is SearchDeviceFragment -> "main_search_device"
            is TvRemoteFragment -> "main_tv_remote"
            is AirConditionerRemoteFragment -> "main_air_conditioner_remote"
            else -> currentFragment?.javaClass?.simpleName ?: "main_unknown"
        }
    }

    /**
     * Pages not listed, such as the policy page, get no refresh; Home and Settings refresh all
     * their page ads while the others refresh only a banner.
     */
    fun refreshCurrentPageAds(forceReload: Boolean) {
        when (val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is HomeFragment -> currentFragment.refreshPageAds(forceReload)
            is MyFragment -> currentFragment.refreshBannerAd(forceReload)
            is SettingsFragment -> currentFragment.refreshPageAds(forceReload)
            is DeviceTypeFragment -> currentFragment.refreshBannerAd(forceReload)
            is RoomPickerFragment -> currentFragment.refreshBannerAd(forceReload)
            is BrandPickerFragment -> currentFragment.refreshBannerAd(forceReload)
            is SearchDeviceFragment -> currentFragment.refreshBannerAd(forceReload)
            is TvRemoteFragment -> currentFragment.refreshBannerAd(forceReload)
            is AirConditionerRemoteFragment -> currentFragment.refreshBannerAd(forceReload)
        }
    }

    /**
     * 插页结束后为当前页面补齐缺失的广告视图。
     */
    fun restoreCurrentPageAdsIfMissing() {
        // Only Home and Settings have a restore step; every other page is skipped.
        when (val currentFragment = supportFragmentManager.findFragmentById(binding.fragmentContainer.id)) {
            is HomeFragment -> currentFragment.restorePageAdsIfMissing()
            is SettingsFragment -> currentFragment.restorePageAdsIfMissing()
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, and defers instead of committing
     * when the manager has saved state, which would make a commit throw.
     */
    private fun runFragmentActionWhenReady(action: () -> Unit) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (supportFragmentManager.isStateSaved) {
            pendingFragmentAction = action
            return
        }
        action()
    }

    private fun flushPendingFragmentAction() {
        val pendingAction = pendingFragmentAction ?: return
        // Leaves the action queued if state is still saved, so a later onResume can retry it.
        if (isFinishing || isDestroyed || supportFragmentManager.isStateSaved) {
            return
        }
        // Cleared before invoking so that an action which defers itself again is kept rather than
        // wiped afterwards.
        pendingFragmentAction = null
        pendingAction.invoke()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as the enum name, which initView turns back into a Tab with Tab.valueOf.
        outState.putString(KEY_CURRENT_TAB, currentTab.name)
    }

    override fun observeViewModel() {}

    companion object {
        private const val KEY_CURRENT_TAB = "current_tab"

        /**
         * Builds a plain explicit intent with no extras or flags.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }
}
