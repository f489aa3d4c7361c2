/*
 * Describes one ad slot by ID, name and AdType, and flattens it into a string-keyed map for
 * reporting.
 */
package com.selvoto.base.bean

/**
 * 广告位信息数据类
 *
 * 用于加载广告时传递类型信息
 */
data class AdPositionBean(
    val positionId: String,           // 广告位ID
    val positionName: String,         // 广告位名称（如："首页激励视频"）
    val adType: AdType,              // 广告类型
    val debuggable: Boolean = false  // 是否debug模式
) {
    /**
     * 获取上报标识
     */
    val reportKey: String
        get() = adType.reportKey

    /**
     * 转换为Map（用于数据上报）
     */
    fun toReportMap(): Map<String, Any> {
        // The type fields come from the enum, for example REWARDED_VIDEO with its desc and key;
        // debuggable is left out.
        return mapOf(
            "ad_type" to adType.name,
            "ad_type_desc" to adType.desc,
            "report_key" to reportKey,
            "position_id" to positionId,
            "position_name" to positionName
        )
    }
}
