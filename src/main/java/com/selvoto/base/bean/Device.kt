/*
 * Holds device session data read from JSON by Gson, keeping the sign key as a string that
 * getSignKeyInt reads as a number.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * 设备信息
 */
data class Device(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("sign_key")
    val signKey: String? = null,
    @SerializedName("is_new_user")
    val isNewUser: Int = 0,
    @SerializedName("is_bind_wx")
    val isBindWx: Boolean = false,
    @SerializedName("is_bind_apple")
    val isBindApple:Boolean = false
){
    /**
     * Gives 0 when the sign key is null or not a whole number, so "42" gives 42 but "4.2" gives 0.
     */
    fun getSignKeyInt() : Int{
        return signKey?.toIntOrNull() ?: 0
    }
}
