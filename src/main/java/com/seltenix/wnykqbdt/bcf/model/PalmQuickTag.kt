package com.seltenix.wnykqbdt.bcf.model

/**
 * 快捷标签。
 */
data class PalmQuickTag(val title: String)
