/*
 * Per-brand encoder; its options overload ignores the options unless an implementer overrides it.
 */
package com.seltenix.wnykqbdt.bcf.ir

interface AcBrandEncoder {
    val brand: AcBrand

    fun encode(state: AcState): IrSignal

    fun encode(state: AcState, options: AcEncodeOptions): IrSignal {
        return encode(state)
    }
}
