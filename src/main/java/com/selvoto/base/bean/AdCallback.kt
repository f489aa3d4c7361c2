package com.selvoto.base.bean

/**
 * 广告回调接口
 */
interface AdCallback {
    /**
     * 广告加载完成
     */
    fun onAdLoaded()

    /**
     * 广告加载失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun onAdLoadFailed(code: Int, message: String)

    /**
     * 广告展示
     */
    fun onAdShow()

    /**
     * 广告展示失败
     *
     * @param code 错误码
     * @param message 错误信息
     */
    fun onAdShowFailed(code: Int, message: String)

    /**
     * 广告点击
     */
    fun onAdClicked()

    /**
     * 广告关闭
     */
    fun onAdClosed()

    /**
     * 广告跳过（开屏广告）
     */
    fun onAdSkipped()

    /**
     * 广告播放完成（激励视频）
     */
    fun onAdComplete()

    /**
     * 激励验证回调（激励视频）
     *
     * @param verify 是否验证通过
     * @param reward 奖励数量
     * @param rewardName 奖励名称
     */
    fun onRewardVerify(verify: Boolean, reward: Int, rewardName: String) {}

    /**
     * 广告缓存成功（Draw信息流广告）
     */
    fun onAdCached() {}

    /**
     * 下载开始（下载类广告）
     */
    fun onDownloadStart() {}

    /**
     * 下载完成（下载类广告）
     */
    fun onDownloadComplete() {}

    /**
     * 安装完成（下载类广告）
     */
    fun onInstallComplete() {}

    /**
     * 下载进度（下载类广告）
     *
     * @param progress 进度百分比（0-100）
     */
    fun onDownloadProgress(progress: Int) {}
}
