/*
 * Turns an AcState into an NEC-style IrSignal. encode clamps the temperature, asks buildAddress
 * and buildCommandValue for one byte each, builds the NEC command through IrCodeUtils, logs both
 * values with a hash of the pattern, and tags the signal's origin with the brand. Subclasses may
 * override the range or either builder.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

abstract class BaseAcEncoder(
    override val brand: AcBrand,
    private val profileTag: Int,
    private val label: String
) : AcBrandEncoder {
    protected open val supportedTemperatureRange: IntRange = 16..30

    override fun encode(state: AcState): IrSignal {
        // The clamp uses the overridable range, so a subclass that narrows
        // supportedTemperatureRange also narrows what reaches the builders.
        val normalized = state.normalized().copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
        val address = buildAddress(normalized)
        val commandValue = buildCommandValue(normalized)
        val command = IrCodeUtils.buildNecIrCommand(
            name = "$label-${normalized.mode.name}-${normalized.temperature}C",
            address = address,
            command = commandValue
        )
        RemoteDiagnosticLogger.log(
            tag = "base_ac_encoder",
            message = "brand=${brand.name} profileTag=$profileTag state=${formatState(normalized)} address=${address.toString(16)} command=${commandValue.toString(16)} patternHash=${Integer.toHexString(command.pattern.contentHashCode())}"
        )
        return command.toIrSignal().copy(
            origin = "ac:${brand.name.lowercase()}"
        )
    }

    protected open fun buildAddress(state: AcState): Int {
        // Example: profileTag 15 and mode ordinal 1 give 32 + 120 + 1 = 153 (0x99).
        return (0x20 + ((profileTag and 0x0F) shl 3) + (state.mode.ordinal and 0x07)) and 0xFF
    }

    protected open fun buildCommandValue(state: AcState): Int {
        // Layout: the temperature offset from 16 is in bits 0-3, the fan ordinal in bits 4-5,
        // swing in bit 6 and power in bit 7. For example, power on, no swing, fan ordinal 2 and 24
        // °C give 0x80 | 0x20 | 8 = 0xA8.
        val temperatureBits = ((state.temperature - 16) and 0x0F)
        val fanBits = (state.fanSpeed.ordinal and 0x03) shl 4
        val swingBits = (if (state.swingOn) 1 else 0) shl 6
        val powerBits = (if (state.powerOn) 1 else 0) shl 7
        return powerBits or swingBits or fanBits or temperatureBits
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }
}
