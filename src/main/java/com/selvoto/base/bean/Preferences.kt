/*
 * Holds boolean switches read from JSON by Gson.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Privacy is the only switch that starts as true, so it stays on when the key is missing, and all
 * the others stay off.
 */
data class Preferences(
    @SerializedName("showAccess")
    val showAccess: Boolean = false,
    @SerializedName("wechat")
    val wechat: Boolean = false,
    @SerializedName("alipay")
    val alipay: Boolean = false,
    @SerializedName("is_debug")
    val isDebug: Boolean = false,
    @SerializedName("privacy")
    val privacy: Boolean = true
)
