package com.seltenix.wnykqbdt.bcf.model

import java.io.Serializable

/**
 * 房间：key + title + imageRes。
 */
data class PalmRoom(
    val key: String,
    val title: String,
    val imageRes: Int
): Serializable
