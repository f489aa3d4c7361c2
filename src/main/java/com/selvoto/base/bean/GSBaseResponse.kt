package com.selvoto.base.bean

/**
 * 后端统一返回结构：code 为 0 表示成功，999 表示设备被拉黑
 */
data class GSBaseResponse<T>(
    val code: Int = -1,
    val msg: String? = null,
    val data: T? = null
) {
    /**
     * A response with no code keeps the default -1, so it never counts as success.
     */
    fun isSuccess() = code == 0
}
