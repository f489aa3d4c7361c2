/*
 * Fixes the ad categories, each with a description and a report key, and maps a key back to its
 * category.
 */
package com.selvoto.base.bean

/**
 * 广告类型枚举
 */
enum class AdType(val desc: String, val reportKey: String) {
    REWARDED_VIDEO("激励视频", "10000"),
    INTERSTITIAL("插屏广告", "10001"),
    FEED("信息流", "10002"),
    SPLASH("开屏广告", "10003"),
    BANNER("Banner", "10004");

    companion object {
        /**
         * 根据reportKey查找对应的AdType
         */
        fun findByReportKey(key: String): AdType? {
            // Searches all five entries in order; an unknown key returns null.
            return entries.find { it.reportKey == key }
        }
    }
}
