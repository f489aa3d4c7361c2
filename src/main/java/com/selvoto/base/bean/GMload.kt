/*
 * Maps a JSON object onto Gson-named fields for text labels, numeric and string ids, a
 * string-to-string map and a string list.
 */
package com.selvoto.base.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin gives this class a no-argument constructor, and Gson leaves
 * any key missing from the JSON at its empty value or zero.
 */
data class GMload(
    @SerializedName("platform_text")
    val platformText: String = "",
    @SerializedName("type_text")
    val typeText: String = "",
    @SerializedName("channel_text")
    val channelText: String = "",
    @SerializedName("class_text")
    val classText: String = "",
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("gid")
    val gid: String = "",
    @SerializedName("aid")
    val aid: String = "",
    @SerializedName("aids")
    val aids: Map<String, String> = mapOf(),
    @SerializedName("channel")
    val channel: Int = 0,
    @SerializedName("tid")
    val tid: String = "",
    @SerializedName("rulesIds")
    val rulesIds: List<String> = listOf()
)
