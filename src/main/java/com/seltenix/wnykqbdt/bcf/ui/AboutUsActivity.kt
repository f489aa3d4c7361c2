/*
 * Shows an about page with a top bar that has a back action, a version label and a native feed ad
 * container run by FeedRefreshHelper. The helper is created in initView, receives the resume,
 * pause and destroy events, and is asked to load only on the first resume. Leaving through finish
 * marks the next activity to show an interstitial under the tag "return_about_us", at most once
 * per instance.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.seltenix.wnykqbdt.bcf.ad.FeedRefreshHelper
import com.seltenix.wnykqbdt.bcf.ad.InterstitialFlowHelper
import com.seltenix.wnykqbdt.bcf.databinding.ActivityAboutUsBinding

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, EmptyViewModel>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutUsActivity::class.java))
        }
    }

    private var feedRefreshHelper: FeedRefreshHelper? = null
    private var hasLoadedFeedOnce = false
    private var hasMarkedReturnInterstitial = false

    /**
     * BaseActivity's insets listener adds the status bar height to this view's top padding.
     */
    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        window.statusBarColor = Color.TRANSPARENT
        binding.topBar.setOnBackClick { finish() }
        // trimStart drops any leading 'v' or 'V'; "1.0.2" has neither, so the label reads
        // "版本号：1.0.2".
        binding.versionView.text = "版本号：${"1.0.2".trimStart('v', 'V')}"
        
        // 初始化原生信息流自动刷新
        feedRefreshHelper = FeedRefreshHelper(
            activity = this,
            container = binding.clFeedAd,
            feedHeightDp = 200f,
            scene = "about_us_feed"
        )
    }

    override fun onResume() {
        super.onResume()
        feedRefreshHelper?.onResume()
        // Only the first resume triggers a load, and later resumes just forward onResume to the
        // helper.
        if (!hasLoadedFeedOnce) {
            hasLoadedFeedOnce = true
            feedRefreshHelper?.refreshNow(forceReload = false)
        }
    }

    override fun onPause() {
        feedRefreshHelper?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        feedRefreshHelper?.onDestroy()
        // Clearing the reference turns any later ?. calls on the helper into no-ops.
        feedRefreshHelper = null
        super.onDestroy()
    }

    override fun getViewModelClass(): Class<EmptyViewModel> = EmptyViewModel::class.java

    override fun observeViewModel() {}

    override fun getStayInterstitialSceneKey(): String = "about_us"

    override fun finish() {
        // finish can run more than once, for example from the back action and then again, so the
        // flag keeps the interstitial from being marked twice.
        if (!hasMarkedReturnInterstitial) {
            hasMarkedReturnInterstitial = true
            InterstitialFlowHelper.markNextActivityInterstitial(
                sourceTag = "return_about_us"
            )
        }
        super.finish()
    }
}
