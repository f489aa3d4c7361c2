package com.selvoto.base.ad

/**
 * 信息流（原生广告）回调
 */
interface FeedCallback {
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
     * 广告关闭
     */
    fun onAdClose() {}

    /**
     * 广告失败
     */
    fun onAdFail(code: Int, message: String) {}
}
