/*
 * Builds an IR command for a brand name and state, or null; the options overload discards options
 * by default.
 */
package com.seltenix.wnykqbdt.bcf.ir

interface AcProtocolAdapter {
    fun buildCommand(brandName: String?, state: AcState): IrCommand?

    fun buildCommand(
        brandName: String?,
        state: AcState,
        options: AcEncodeOptions
    ): IrCommand? {
        return buildCommand(brandName, state)
    }
}
