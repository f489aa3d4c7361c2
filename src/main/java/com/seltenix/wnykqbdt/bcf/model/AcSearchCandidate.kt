package com.seltenix.wnykqbdt.bcf.model

import com.seltenix.wnykqbdt.bcf.ir.AcState

/**
 * @param profileId 命中的配置 profile 标识
 */
data class AcSearchCandidate(
    override val id: String,
    override val label: String,
    override val profileId: String,
    val state: AcState
) : PalmSearchCandidate
