/*
 * Maps a JSON person record to an id, an optional nickname and a heat count.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

data class Person(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("heat")
    val heat: Int = 0
)
