/*
 * Manages one rewarded-video ad through a process-wide singleton. loadRewardVideoAd builds a
 * mediation request, shows a loading dialog, and stores the loaded ad and the caller's callback;
 * showRewardVideoAd then attaches an interaction listener and plays the stored ad. Playback events
 * are logged, given the ad's ECPM info where one exists, and forwarded to the stored callback. The
 * ad, callback, activity reference and loading flag are shared across calls with no locking beyond
 * singleton creation, and destroy() clears them, running on its own when the ad is closed or
 * skipped. Failure messages from loading are parsed as JSON so that mediation entries blocked by
 * shield rules are logged.
 */
package com.belrarex.wxmap.utlis

import android.app.Activity
import android.os.Bundle

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.selvoto.base.ad.TTAdManagerHolder
import com.selvoto.base.ad.addShieldRulesIds
import com.selvoto.base.util.AdLogger
import com.selvoto.base.util.LoadingDialogHelper
import com.selvoto.base.util.TipViewHelper

import java.lang.ref.WeakReference

import org.json.JSONArray

/**
 * 激励视频广告管理器（基于 Pangle 穿山甲 SDK - 融合版本）
 *
 * 功能特性：
 * - 支持垂直/横屏视频
 * - 支持激励验证
 * - 支持广告过滤规则解析
 * - 支持 Ecpm 信息获取
 * - 规范的日志输出（AdLogger）
 *
 * 使用方法：
 * ```
 * // 加载广告
 * TTMediationRewardVideoAdManager.getInstance().loadRewardVideoAd(
 *     activity = this,
 *     mediaId = "YOUR_MEDIA_ID",
 *     orientation = TTAdConstant.VERTICAL,
 *     callback = object : TTMediationRewardVideoAdManager.RewardVideoAdCallback {
 *          override fun onAdLoaded(ad: TTRewardVideoAd, ecpmInfo: MediationAdEcpmInfo?) {}
 *     }
 * )
 *
 * // 展示广告
 * TTMediationRewardVideoAdManager.getInstance().showRewardVideoAd(this)
 *
 * // 清理资源（可选，Activity onDestroy 时调用）
 * TTMediationRewardVideoAdManager.getInstance().destroy()
 * ```
 */
class TTMediationRewardVideoAdManager private constructor() {

    companion object {
        /**
         * 日志标签
         */
        private const val TAG = "激励广告"

        private const val KEEP_GROMORE_REUSE_CACHE = true

        /**
         * 单例（使用 @Volatile + 同步块）
         */
        @Volatile
        private var instance: TTMediationRewardVideoAdManager? = null

        /**
         * Double-checked locking: the first read of the volatile field skips the lock once the
         * instance exists, and the second read inside synchronized stops two threads that both saw
         * null from each creating an instance.
         */
        fun getInstance(): TTMediationRewardVideoAdManager {
            return instance ?: synchronized(this) {
                instance ?: TTMediationRewardVideoAdManager().also { instance = it }
            }
        }

        /**
         * 打印 Ecpm 信息（公共方法：供内部和外部调用）
         */
        @JvmStatic
        fun showEcpmInfos(ttRewardVideoAd: TTRewardVideoAd?): MediationAdEcpmInfo? {
            // Returns the ad's show ECPM object or null; a null ad, a missing mediation manager or
            // a missing showEcpm each log a warning and give null. Unlike getAdEcpmInfo, nothing
            // here is wrapped in try/catch, so any exception thrown while reading reaches the
            // caller.
            val ad = ttRewardVideoAd ?: run {
                AdLogger.w(TAG, "广告对象为空，无法获取 Ecpm 信息")
                return null
            }

            val mediationManager = ad.mediationManager
            if (mediationManager == null || mediationManager.showEcpm == null) {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }

            val showEcpm = mediationManager.showEcpm
            val ecpm = showEcpm.ecpm
            val sdkName = showEcpm.sdkName
            val slotId = showEcpm.slotId

            AdLogger.d(TAG, "广告 Ecpm 信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")

            return showEcpm
        }
    }

    /**
     * 激励视频广告回调接口
     */
    interface RewardVideoAdCallback {
        /**
         * 广告加载成功
         */
        fun onAdLoaded(ad: TTRewardVideoAd, ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告加载失败
         *
         * @param code 错误码
         * @param message 错误信息
         */
        fun onAdLoadFail(code: Int, message: String) {}

        /**
         * 广告展示成功
         */
        fun onAdShow(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告展示失败
         */
        fun onAdShowFail(message: String) {}

        /**
         * 广告点击
         */
        fun onAdClick(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 广告关闭
         */
        fun onAdClose() {}

        /**
         * 视频播放完成
         */
        fun onVideoComplete(ecpmInfo: MediationAdEcpmInfo?) {}

        /**
         * 视频播放错误
         */
        fun onVideoError() {}

        /**
         * 广告跳过
         */
        fun onAdSkip() {}

        /**
         * 激励验证
         *
         * @param rewardVerify 是否验证通过
         * @param rewardAmount 奖励数量
         * @param rewardName 奖励名称
         * @param errorCode 错误码
         * @param errorMsg 错误信息
         */
        fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {}

        /**
         * 奖励到账
         *
         * @param isRewardValid 奖励是否有效
         * @param rewardType 奖励类型
         * @param extraInfo 额外信息
         * @param ecpmInfo Ecpm 信息
         */
        fun onRewardArrived(
            isRewardValid: Boolean,
            rewardType: Int,
            extraInfo: Bundle?,
            ecpmInfo: MediationAdEcpmInfo?
        ) {}

        /**
         * 广告缓存成功
         */
        fun onAdCached() {}
    }

    // 广告对象
    private var rewardVideoAd: TTRewardVideoAd? = null

    // 回调接口
    private var callback: RewardVideoAdCallback? = null

    // Activity 弱引用（避免内存泄漏）
    private var activityRef: WeakReference<Activity>? = null

    // 是否正在加载
    private var isLoading = false


    /**
     * 加载激励视频广告
     *
     * @param activity 广告展示的 Activity
     * @param mediaId 融合广告位 ID
     * @param orientation 视频方向
     * @param rulesIds 广告过滤规则 ID 列表
     * @param callback 加载回调
     */
    fun loadRewardVideoAd(
        activity: Activity,
        mediaId: String,
        orientation: Int = 1,
        rulesIds: List<String> = emptyList(),
        callback: RewardVideoAdCallback,
    ) {
        // 检查是否正在加载
        if (isLoading) {
            // The in-flight guard rejects a second load with code -1 and leaves the stored
            // callback alone, so the first request's callback still receives its own result.
            AdLogger.w(TAG, "广告正在加载中，请勿重复请求")
            callback.onAdLoadFail(-1, "广告正在加载中")
            return
        }

        // 检查广告位 ID
        if (mediaId.isEmpty()) {
            // An empty id fails before any state changes or any dialog appears.
            AdLogger.e(TAG, "融合广告位 ID 不能为空")
            callback.onAdLoadFail(-1, "融合广告位 ID 不能为空")
            return
        }

        // The callback field set here is what the interaction listener uses later, while the load
        // listener below calls the captured parameter instead.
        this.callback = callback
        activityRef = WeakReference(activity)
        // Only onError, onRewardVideoAdLoad or destroy() set this back to false; the cached
        // callbacks leave it unchanged.
        isLoading = true

        // 显示加载对话框
        LoadingDialogHelper.showLoadingDialog(activity)

        // 构建广告请求参数
        val adSlot = AdSlot.Builder()
            .setCodeId(mediaId)
            .setOrientation(orientation)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setUseSurfaceView(true)
                    .setExtraObject("show_adn_load_error_detail", true)
                    .addShieldRulesIds(rulesIds)
                    .setMediationSplashRequestInfo(object : MediationSplashRequestInfo(
                        "pangle",
                        "YOUR_PANGLE_CODE_ID",
                        "YOUR_PANGLE_APP_ID",
                        ""
                    ) {})
                    .build()
            )
            .build()

        // 创建广告 API 并加载广告
        val ttAdNative = TTAdManagerHolder.get().createAdNative(activity)
        // Because the listener calls the callback parameter rather than the field, load results
        // still reach the caller even after destroy() has cleared the field.
        ttAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                isLoading = false
                LoadingDialogHelper.dismissLoadingDialog()
                // The default text is used only for the callback, while the log line and
                // parseFilterInfo receive the raw, possibly null, message.
                val errorMsg = message ?: "加载失败"
                AdLogger.e(TAG, "融合激励视频广告加载失败: code=$code, message=$message")

                // 解析过滤信息
                parseFilterInfo(message)
                callback.onAdLoadFail(code, errorMsg)
            }

            override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd?) {
                isLoading = false
                LoadingDialogHelper.dismissLoadingDialog()

                // A null ad counts as a load failure with code -1, and any previously stored ad
                // stays in place.
                if (ttRewardVideoAd == null) {
                    AdLogger.e(TAG, "融合激励视频广告加载失败: ad is null")
                    callback.onAdLoadFail(-1, "广告对象为空")
                    return
                }

                AdLogger.d(TAG, "融合激励视频广告加载成功")
                // The ad is stored before onAdLoaded runs, so the callback can call
                // showRewardVideoAd straight away.
                this@TTMediationRewardVideoAdManager.rewardVideoAd = ttRewardVideoAd

                // 解析广告信息
                parseAdLoadInfo(ttRewardVideoAd)

                // This may be null at load time, because getAdEcpmInfo returns null when any piece
                // is missing or a read throws.
                val ecpmInfo = getAdEcpmInfo(ttRewardVideoAd)
                callback.onAdLoaded(ttRewardVideoAd, ecpmInfo)
            }

            // Both cached overloads dismiss the dialog again and report onAdCached; this
            // no-argument one leaves the stored ad unchanged.
            override fun onRewardVideoCached() {
                AdLogger.d(TAG, "融合激励视频广告缓存成功（无参数）")
                LoadingDialogHelper.dismissLoadingDialog()
                callback.onAdCached()
            }

            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                AdLogger.d(TAG, "融合激励视频广告缓存成功（带参数）")
                // The stored ad is replaced with the passed one even when it is null, in which
                // case a later show fails with "广告未加载".
                this@TTMediationRewardVideoAdManager.rewardVideoAd = ttRewardVideoAd
                LoadingDialogHelper.dismissLoadingDialog()
                callback.onAdCached()
            }
        })
    }

    /**
     * 展示广告
     *
     * @param activity 展示广告的 Activity
     * @return 是否成功展示
     */
    fun showRewardVideoAd(activity: Activity): Boolean {
        // The field is read once into a local, so the null check and the calls below use the same
        // object. Each show attaches a new listener, and the ad stays stored until close or skip
        // calls destroy().
        val ad = rewardVideoAd
        if (ad == null) {
            AdLogger.e(TAG, "广告未加载，无法展示")
            callback?.onAdShowFail("广告未加载")
            return false
        }

        // 设置广告交互监听器
        ad.setRewardAdInteractionListener(createInteractionListener())

        // 展示广告
        ad.showRewardVideoAd(activity)

        // True only means that playback was requested; the outcome arrives later through the
        // listener's onAdShow and the other events.
        return true
    }


    /**
     * 关闭广告并释放资源
     */
    fun closeAd() {
        // onAdClose is sent before destroy() clears the callback; swapping the two would drop the
        // notification.
        callback?.onAdClose()
        destroy()
    }

    /**
     * 解析广告过滤信息
     */
    private fun parseFilterInfo(message: String?) {
        // The message is expected to be a JSON array of per-network result objects. Plain error
        // text fails to parse, the exception is caught, and the only result is one error log line.
        if (message == null) return
        try {
            val jsonArray = JSONArray(message)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // A missing key in any entry throws, which ends the loop, so the entries after it
                // are never checked.
                val adnName = jsonObject.getString("adn_name")
                val mediationRit = jsonObject.getString("mediation_rit")
                val adType = jsonObject.getString("ad_type")
                val errCode = jsonObject.getInt("error_code")

                // Example:
                // [{"adn_name":"x","mediation_rit":"123","ad_type":"y","error_code":81018,"error_msg":"7"}]
                // logs "mediationRit=123 被过滤，过滤规则 ID=7". Entries with any other code are skipped,
                // and error_msg is read only for entries that match.
                if (errCode == 81018) {
                    val errMsg = jsonObject.getString("error_msg")
                    AdLogger.i(TAG, "mediationRit=$mediationRit 被过滤，过滤规则 ID=$errMsg")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "解析过滤信息异常: ${e.message}")
        }
    }

    /**
     * 解析广告加载信息
     */
    private fun parseAdLoadInfo(ad: TTRewardVideoAd) {
        // Does the same filtered-entry logging as parseFilterInfo, but reads the SDK's structured
        // load-info list after a successful load. A missing manager or an empty list only logs a
        // warning.
        try {
            val mediationManager = ad.mediationManager
            if (mediationManager == null) {
                AdLogger.w(TAG, "MediationManager 为空")
                return
            }

            val infoList = mediationManager.adLoadInfo
            if (infoList.isNullOrEmpty()) {
                AdLogger.w(TAG, "AdLoadInfo 列表为空")
                return
            }

            infoList.forEach { info ->
                if (info.errCode == 81018) {
                    val mediationRit = info.mediationRit
                    val errMsg = info.errMsg
                    AdLogger.i(TAG, "mediationRit=$mediationRit 被过滤，过滤规则 ID=$errMsg")
                }
            }
        } catch (e: Exception) {
            AdLogger.e(TAG, "解析广告加载信息异常: ${e.message}")
        }
    }

    /**
     * 获取广告 Ecpm 信息
     */
    private fun getAdEcpmInfo(ad: TTRewardVideoAd): MediationAdEcpmInfo? {
        // Does the same lookup as showEcpmInfos, but the reads are wrapped in try/catch, so any
        // exception becomes null instead of reaching the load or listener callback.
        try {
            val mediationManager = ad.mediationManager
            if (mediationManager == null || mediationManager.showEcpm == null) {
                AdLogger.w(TAG, "无法获取 Ecpm 信息")
                return null
            }

            val showEcpm = mediationManager.showEcpm
            val ecpm = showEcpm.ecpm
            val sdkName = showEcpm.sdkName
            val slotId = showEcpm.slotId

            AdLogger.d(TAG, "获取广告信息 - Ecpm: $ecpm, SdkName: $sdkName, SlotId: $slotId")
            return showEcpm

        } catch (e: Exception) {
            AdLogger.e(TAG, "获取 Ecpm 信息异常: ${e.message}")
            return null
        }
    }

    /**
     * 获取当前广告的 Ecpm 信息
     */
    fun getCurrentAdEcpmInfo(): MediationAdEcpmInfo? {
        // Returns null when no ad is stored, for example after destroy().
        return rewardVideoAd?.let { getAdEcpmInfo(it) }
    }

    /**
     * 创建广告交互监听器
     */
    private fun createInteractionListener(): TTRewardVideoAd.RewardAdInteractionListener {
        // The listener reads the manager's fields when each event fires rather than capturing
        // them, so an event that arrives after destroy() sees a null ad and a null callback and
        // forwards nothing.
        return object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                AdLogger.d(TAG, "融合激励视频广告展示")
                // The ECPM lookup runs twice: the value from getCurrentAdEcpmInfo is forwarded,
                // while showEcpmInfos only logs it.
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(rewardVideoAd)
                callback?.onAdShow(ecpmInfo)
            }

            override fun onAdVideoBarClick() {
                AdLogger.d(TAG, "融合激励视频广告点击")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(rewardVideoAd)
                callback?.onAdClick(ecpmInfo)
            }

            /**
             * On close, the tip view is hidden through the weak activity reference (skipped if
             * that activity is gone), the callback is notified, and then destroy() clears the ad
             * so it cannot be shown again.
             */
            override fun onAdClose() {
                AdLogger.d(TAG, "激励视频广告关闭")
                // 隐藏提示视图
                activityRef?.get()?.let { activity ->
                    TipViewHelper.hide(activity)
                }
                callback?.onAdClose()
                destroy()
            }

            override fun onVideoComplete() {
                AdLogger.d(TAG, "融合激励视频广告播放完成")
                val ecpmInfo = getCurrentAdEcpmInfo()
                showEcpmInfos(rewardVideoAd)
                callback?.onVideoComplete(ecpmInfo)
            }

            /**
             * Unlike close and skip, a playback error does not call destroy(), so the ad and the
             * callback stay stored.
             */
            override fun onVideoError() {
                AdLogger.e(TAG, "融合激励视频广告播放错误")
                // 隐藏提示视图
                activityRef?.get()?.let { activity ->
                    TipViewHelper.hide(activity)
                }
                callback?.onVideoError()
            }

            /**
             * The verification values are passed through unchanged; the manager does not judge the
             * reward itself.
             */
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                AdLogger.d(
                    TAG,
                    "融合激励视频广告奖励验证: rewardVerify=$rewardVerify, amount=$rewardAmount, name=$rewardName"
                )
                callback?.onRewardVerify(
                    rewardVerify,
                    rewardAmount,
                    rewardName,
                    errorCode,
                    errorMsg
                )
            }

            /**
             * A skip ends the session the same way a close does: the tip is hidden, onAdSkip is
             * sent, then destroy() runs. onAdClose is not sent from this path.
             */
            override fun onSkippedVideo() {
                AdLogger.d(TAG, "融合激励视频广告跳过")
                // 隐藏提示视图
                activityRef?.get()?.let { activity ->
                    TipViewHelper.hide(activity)
                }
                callback?.onAdSkip()
                destroy()
            }

            override fun onRewardArrived(
                isRewardValid: Boolean,
                rewardType: Int,
                extraInfo: Bundle?
            ) {
                AdLogger.d(
                    TAG,
                    "融合激励视频广告奖励到达: isValid=$isRewardValid, type=$rewardType"
                )
                // Adds the current ECPM info to the SDK's three reward values; it is null if the
                // ad has already been cleared.
                val ecpmInfo = getCurrentAdEcpmInfo()
                callback?.onRewardArrived(isRewardValid, rewardType, extraInfo, ecpmInfo)
            }
        }
    }

    /**
     * 销毁广告
     */
    fun destroy() {
        // Clears the ad, the callback and the loading flag, and dismisses the dialog. activityRef
        // is kept until the next load overwrites it, and a repeated call changes nothing beyond
        // another dismiss.
        rewardVideoAd = null
        callback = null
        isLoading = false
        LoadingDialogHelper.dismissLoadingDialog()
    }
}
