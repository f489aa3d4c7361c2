/*
 * Holds a frequency, a timing pattern, an optional repeat pattern and an origin label. toIrSignal
 * copies an IrCommand's fields into one, using its name as the origin.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class IrSignal(
    val frequency: Int,
    val pattern: IntArray,
    val repeatPattern: IntArray? = null,
    val origin: String? = null
)

fun IrCommand.toIrSignal(): IrSignal {
    return IrSignal(
        frequency = frequency,
        pattern = pattern,
        repeatPattern = repeatPattern,
        origin = name
    )
}
