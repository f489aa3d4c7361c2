/*
 * Reports the current distribution channel by comparing one fixed channel name, "debug", against
 * known channel names, ignoring case.
 */
package com.selvoto.base.util

/**
 * 渠道号工具类
 */
object ChannelUtil {

    /**
     * 当前渠道名称
     */
    val channelName: String
        get() = "debug"

    /**
     * 判断当前渠道是否与指定渠道一致（忽略大小写）
     */
    fun isChannel(channel: String): Boolean {
        // Because case is ignored, isChannel("DEBUG") and isChannel("Debug") both return true
        // while channelName stays "debug".
        return channelName.equals(channel, ignoreCase = true)
    }

    /** website 渠道 */
    val isWebsite: Boolean
        get() = isChannel("website")

    /** xiaomi 渠道 */
    val isXiaomi: Boolean
        get() = isChannel("xiaomi")

    /** huawei 渠道 */
    val isHuawei: Boolean
        get() = isChannel("huawei")

    /** oppo 渠道 */
    val isOppo: Boolean
        get() = isChannel("oppo")

    /** vivo 渠道 */
    val isVivo: Boolean
        get() = isChannel("vivo")

}
