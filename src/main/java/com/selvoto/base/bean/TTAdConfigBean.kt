/*
 * Immutable settings for starting an ad SDK, in which only appId must be supplied.
 */
package com.selvoto.base.bean

/**
 * Every flag except debug defaults to true, so callers opt out rather than in.
 */
data class TTAdConfigBean(
    val appId: String,
    val appName: String = "",
    val debug: Boolean = false,

    /**
     * 是否支持多进程
     */
    val supportMultiProcess: Boolean = true,

    /**
     * 是否允许sdk展示通知栏提示
     */
    val allowShowNotify:Boolean = true,

    /**
     * 是否允许sdk在锁屏页面展示广告
     */
    val allowShowPageWhenScreenLock:Boolean = true,

    /**
     * 个性化广告
     */
    val personalized:Boolean = true,

)
