package com.selvoto.base.ad

/**
 * 预加载广告信息
 */
data class PreparedAdInfo(
    val aid: String,
    val tid: String,
    val rulesIds: List<String>,
    val createTime: Long = System.currentTimeMillis()
)
