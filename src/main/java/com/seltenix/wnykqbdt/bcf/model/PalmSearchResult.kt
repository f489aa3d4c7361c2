package com.seltenix.wnykqbdt.bcf.model

/**
 * 搜索结果列表的一项：候选 id 与展示文案。
 */
data class PalmSearchResult(val id: String, val label: String)
