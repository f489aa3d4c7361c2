package com.selvoto.base.ad

/**
 * 插屏广告回调
 */
interface InterstitialCallback {
    /**
     * 广告无时效
     */
    fun onAdNoNeed() {}

    /**
     * 广告展示
     */
    fun onAdShow() {}

    /**
     * 广告点击
     */
    fun onAdClick() {}

    /**
     * 广告跳过
     */
    fun onAdSkip() {}

    /**
     * 视频播放完成
     */
    fun onVideoComplete() {}

    /**
     * 广告关闭
     */
    fun onAdClose() {}

    /**
     * 广告失败
     */
    fun onAdFail(code: Int, message: String) {}
}
