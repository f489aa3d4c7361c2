/*
 * A PalmSearchCandidate for TV searches that may carry an IrCommand, which defaults to null.
 */
package com.seltenix.wnykqbdt.bcf.model

import com.seltenix.wnykqbdt.bcf.ir.IrCommand

data class TvSearchCandidate(
    override val id: String,
    override val label: String,
    override val profileId: String,
    val command: IrCommand? = null
) : PalmSearchCandidate
