/*
 * Adapts GenericAcEncoder output into an IrCommand, naming it by the signal origin, brand name or
 * label.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * 基于编码器的空调协议适配器，将编码结果转换为外部 [IrCommand]。
 */
class GenericAcAdapter(
    private val profileTag: Int = 0,
    private val label: String = "通用空调",
) : AcProtocolAdapter {
    private val encoder = GenericAcEncoder(profileTag = profileTag, displayLabel = label)

    /**
     * A null or blank brand name falls back to the adapter label.
     */
    override fun buildCommand(brandName: String?, state: AcState): IrCommand = toIrCommand(
        signal = encoder.encode(state),
        displayName = brandName?.takeIf { it.isNotBlank() } ?: label,
    )

    private fun toIrCommand(signal: IrSignal, displayName: String): IrCommand = IrCommand(
        name = signal.origin ?: displayName,
        frequency = signal.frequency,
        pattern = signal.pattern,
        repeatPattern = signal.repeatPattern,
    )
}
