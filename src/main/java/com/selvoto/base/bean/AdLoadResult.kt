package com.selvoto.base.bean

/**
 * 广告加载结果
 *
 * @param isSuccess 是否加载成功
 * @param adType 广告类型
 * @param errorCode 错误码
 * @param errorMsg 错误信息
 * @param positionId 广告位ID
 * @param loadDuration 加载耗时（毫秒）
 */
data class AdLoadResult(
    val isSuccess: Boolean,
    val adType: AdType,
    val errorCode: Int = 0,
    val errorMsg: String? = null,
    val positionId: String,
    val loadDuration: Long = 0
)
