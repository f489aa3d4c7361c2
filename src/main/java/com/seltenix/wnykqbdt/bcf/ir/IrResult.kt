/*
 * A sealed result is either a Success with a command and an optional frequency range, or one of
 * three failure cases.
 */
package com.seltenix.wnykqbdt.bcf.ir

sealed class IrResult {
    data class Success(
        val command: IrCommand,
        val frequencyRange: IrFrequencyRangeCompat? = null
    ) : IrResult()

    object CommandUnavailable : IrResult()
    object EmitterUnavailable : IrResult()
    data class Failed(val message: String) : IrResult()
}
