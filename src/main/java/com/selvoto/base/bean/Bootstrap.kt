package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * 启动参数
 *
 * @param isAd 是否展示广告
 * @param store 商店名称
 * @param tempId 模板ID
 * @param isLead 是否展示引导页
 * @param isAdOpen 是否打开广告
 * @param isPreventScreenCapture 是否防截屏
 * @param adComplianceSplash 是否启用合规开屏
 */
data class Bootstrap(
    @SerializedName("is_ad")
    val isAd: Boolean = false,

    @SerializedName("store")
    val store: String? = null,

    @SerializedName("temp_id")
    val tempId: Int = 0,

    @SerializedName("is_lead")
    val isLead: Boolean = false,

    @SerializedName("is_ad_open")
    val isAdOpen: Boolean = true,

    @SerializedName("is_prevent_screen_capture")
    val isPreventScreenCapture: Boolean = true,

    @SerializedName("ad_compliance_splash")
    val adComplianceSplash: Boolean = false
)
