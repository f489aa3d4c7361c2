package com.selvoto.base.ad

/**
 * 启动页广告回调（仅开屏广告）
 */
interface SplashCallback {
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
