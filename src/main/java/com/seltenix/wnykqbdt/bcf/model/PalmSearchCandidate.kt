/*
 * Sealed, so every implementation, such as AcSearchCandidate, must sit in this package and module.
 */
package com.seltenix.wnykqbdt.bcf.model

/**
 * 搜索候选：携带展示文案与命中的配置 profile。
 */
sealed interface PalmSearchCandidate {
    val id: String
    val label: String
    val profileId: String
}
