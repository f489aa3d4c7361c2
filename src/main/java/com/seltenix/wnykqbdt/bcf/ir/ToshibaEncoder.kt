/*
 * Turns an AcState into a Toshiba air-conditioner infrared signal. Each public entry point first
 * normalizes the state, then fills the frame byte by byte from the state, the constructor's
 * profile tag and the ToshibaProtocolVariant flags, then writes the checksum. encode goes on to
 * expand the frame into a mark/space timing pattern, logs a summary and wraps it in an IrSignal.
 * buildAddress and buildCommandValue rebuild the same frame and read one byte from it. The encoder
 * keeps no mutable state, so its methods can be called in any order.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import java.util.Arrays

/**
 * 东芝空调编码器：生成 9 字节帧（末字节为前 8 字节的异或校验），载波 38 kHz。
 */
class ToshibaEncoder(
    private val profileTag: Int = 0x0D,
    private val variant: ToshibaProtocolVariant = ToshibaProtocolVariant()
) : BaseAcEncoder(
    brand = AcBrand.TOSHIBA,
    profileTag = profileTag,
    label = "东芝空调"
) {
    override val supportedTemperatureRange = 17..30

    /**
     * The state is normalized first, so the logged state matches the one that was encoded. The
     * pattern is built from the finished frame, checksum included.
     */
    override fun encode(state: AcState): IrSignal {
        val normalized = normalizeState(state)
        val frame = buildFrameBytes(normalized)
        val pattern = buildToshibaPattern(frame)

        // The log holds the flags, the state, the frame in hex and a hash of the pattern, which is
        // enough to tell two signals apart without printing every timing.
        RemoteDiagnosticLogger.log(
            tag = "toshiba_encoder",
            message = "profileTag=$profileTag flags=${flagsSummary(variant)} state=${formatState(normalized)} frameHex=${frame.toHexString()} patternHash=${Integer.toHexString(Arrays.hashCode(pattern))}"
        )

        return IrSignal(
            frequency = TOSHIBA_FREQUENCY,
            pattern = pattern,
            origin = "ac:${brand.name.lowercase()}:toshiba9"
        )
    }

    /**
     * Byte 0 is the fixed first prefix, so the result is 0xF2 for any state.
     */
    override fun buildAddress(state: AcState): Int {
        val normalized = normalizeState(state)
        val frame = buildFrameBytes(normalized)
        return frame[0].toInt() and 0xFF
    }

    /**
     * Byte 5 is the state byte. For example, 24 degrees with MEDIUM fan gives (7 shl 4) or 3 =
     * 0x73.
     */
    override fun buildCommandValue(state: AcState): Int {
        val normalized = normalizeState(state)
        val frame = buildFrameBytes(normalized)
        return frame[5].toInt() and 0xFF
    }

    internal fun encodeFrameBytesForTest(state: AcState): ByteArray {
        return buildFrameBytes(normalizeState(state))
    }

    /**
     * The size check runs first, so a short array returns false instead of failing on the checksum
     * index.
     */
    internal fun isValidChecksumForTest(frame: ByteArray): Boolean {
        return frame.size == FRAME_BYTE_COUNT && validChecksum(frame)
    }

    /**
     * The other fields come from state.normalized(), but the temperature is clamped from the
     * incoming state, so 35 becomes 30 and 10 becomes 17.
     */
    private fun normalizeState(state: AcState): AcState {
        val normalized = state.normalized()
        return normalized.copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
    }

    /**
     * Byte order is two prefix bytes, the length value, a fixed 0xFC, then control, state, mode
     * and feature, and last the checksum slot, which starts at zero.
     */
    private fun buildFrameBytes(state: AcState): ByteArray {
        val frame = byteArrayOf(
            TOSHIBA_PREFIX_0.toByte(),
            TOSHIBA_PREFIX_1.toByte(),
            TOSHIBA_LENGTH.toByte(),
            0xFC.toByte(),
            buildControlByte(state).toByte(),
            buildStateByte(state).toByte(),
            buildModeByte(state).toByte(),
            buildFeatureByte(state).toByte(),
            0x00
        )
        // This must run after the eight data bytes are set, because the checksum reads them.
        applyChecksum(frame)
        return frame
    }

    private fun buildControlByte(state: AcState): Int {
        val swingBit = if (state.swingOn) SWING_FLAG else 0
        // An override replaces the low two bits of the tag. With the default tag 0x0D, this value
        // is 1.
        val profileBits = variant.profileBitsOverride ?: (profileTag and 0x03)
        // The bits land in bits 5 and 6. Profile 1 gives 0x20, or 0x21 with swing on.
        val profileValue = ((profileBits and 0x03) shl PROFILE_SHIFT) and PROFILE_MASK
        return swingBit or profileValue
    }

    private fun buildStateByte(state: AcState): Int {
        val temperature = encodeTemperature(state.temperature)
        val fanCode = encodeFan(state)
        // Fan codes are at most 5, so they never spill into the temperature nibble.
        return ((temperature shl TEMP_SHIFT) or fanCode) and 0xFF
    }

    /**
     * Mode takes the top three bits: COOL gives 0x20, FAN gives 0x80, and power off gives 0xE0.
     */
    private fun buildModeByte(state: AcState): Int {
        return (encodeMode(state) shl MODE_SHIFT) and 0xFF
    }

    private fun buildFeatureByte(state: AcState): Int {
        // A null override follows the state's swing setting, while a set value forces the bit on
        // or off.
        val swingMagic = variant.swingMagicOn ?: state.swingOn
        var bits = 0
        if (swingMagic) {
            bits = bits or SWING_MAGIC
        }
        // Eco follows the variant's eco option alone, whatever the mode and fan speed.
        if (variant.ecoOn) {
            bits = bits or ECO_BIT
        }
        if (variant.filterOn) {
            bits = bits or FILTER_BIT
        }
        if (variant.turboOn) {
            bits = bits or TURBO_BIT
        }
        if (variant.comfortSleepOn) {
            bits = bits or COMFORT_SLEEP_BIT
        }
        if (variant.pureOn) {
            bits = bits or PURE_BIT
        }
        // Flags use only bits 1 to 6, so eco plus turbo gives 0x14.
        return bits and 0xFF
    }

    private fun encodeMode(state: AcState): Int {
        // When power is off, this replaces the chosen mode.
        if (!state.powerOn) {
            return TOSHIBA_MODE_OFF
        }
        return when (state.mode) {
            AcMode.AUTO -> TOSHIBA_MODE_AUTO
            AcMode.COOL -> TOSHIBA_MODE_COOL
            AcMode.DRY -> TOSHIBA_MODE_DRY
            AcMode.HEAT -> TOSHIBA_MODE_HEAT
            AcMode.FAN -> TOSHIBA_MODE_FAN
        }
    }

    private fun encodeTemperature(temperature: Int): Int {
        val normalized = temperature.coerceIn(supportedTemperatureRange)
        // The value is an offset from 17, so 17 encodes as 0 and 30 as 13, which fits in four
        // bits.
        return (normalized - supportedTemperatureRange.first) and TEMP_MASK
    }

    private fun encodeFan(state: AcState): Int {
        // When power is off, the fan field is auto whatever speed was requested.
        if (!state.powerOn) {
            return TOSHIBA_FAN_AUTO
        }
        // DRY forces the low fan code.
        if (state.mode == AcMode.DRY) {
            return TOSHIBA_FAN_LOW
        }
        return when (state.fanSpeed) {
            AcFanSpeed.AUTO -> TOSHIBA_FAN_AUTO
            AcFanSpeed.LOW -> TOSHIBA_FAN_LOW
            AcFanSpeed.MEDIUM -> TOSHIBA_FAN_MEDIUM
            AcFanSpeed.HIGH -> TOSHIBA_FAN_MAX
        }
    }

    private fun applyChecksum(frame: ByteArray) {
        frame[CHECKSUM_BYTE_INDEX] = calcChecksum(frame).toByte()
    }

    private fun validChecksum(frame: ByteArray): Boolean {
        return (frame[CHECKSUM_BYTE_INDEX].toInt() and 0xFF) == calcChecksum(frame)
    }

    /**
     * The checksum XORs bytes 0 to 7 and skips its own slot, so recomputing it on a finished frame
     * gives back the stored byte.
     */
    private fun calcChecksum(frame: ByteArray): Int {
        var checksum = 0
        for (index in 0 until CHECKSUM_BYTE_INDEX) {
            checksum = checksum xor (frame[index].toInt() and 0xFF)
        }
        return checksum and 0xFF
    }

    private fun buildToshibaPattern(frame: ByteArray): IntArray {
        // The capacity is the header pair, eight pairs per byte, and the trailing mark and gap:
        // 148 entries.
        val pattern = ArrayList<Int>(2 + FRAME_BYTE_COUNT * 16 + 2)
        pattern += TOSHIBA_HEADER_MARK
        pattern += TOSHIBA_HEADER_SPACE
        appendBytesMsbFirst(pattern, frame)
        // The closing mark ends the last bit's space.
        pattern += TOSHIBA_BIT_MARK
        pattern += TOSHIBA_MIN_GAP
        return pattern.toIntArray()
    }

    /**
     * Each bit is a fixed mark followed by a space whose length carries the bit, most significant
     * bit first. So 0xF2 starts as one, one, one, one, zero.
     */
    private fun appendBytesMsbFirst(pattern: MutableList<Int>, frame: ByteArray) {
        for (byteValue in frame) {
            val value = byteValue.toInt() and 0xFF
            for (bit in BITS_PER_BYTE - 1 downTo 0) {
                pattern += TOSHIBA_BIT_MARK
                val bitValue = (value ushr bit) and 1
                pattern += if (bitValue == 1) TOSHIBA_ONE_SPACE else TOSHIBA_ZERO_SPACE
            }
        }
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /**
     * Masking first stops negative bytes such as 0xF2 from printing a minus sign.
     */
    private fun ByteArray.toHexString(): String {
        return joinToString(separator = "") { byte ->
            (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
        }
    }

    /**
     * Null overrides print as "tag" or "state", which shows where those bits came from.
     */
    private fun flagsSummary(variant: ToshibaProtocolVariant): String {
        return listOf(
            "profile=${variant.profileBitsOverride ?: "tag"}",
            "eco=${variant.ecoOn}",
            "filter=${variant.filterOn}",
            "turbo=${variant.turboOn}",
            "sleep=${variant.comfortSleepOn}",
            "pure=${variant.pureOn}",
            "swingMagic=${variant.swingMagicOn ?: "state"}"
        ).joinToString(separator = ",")
    }

    private companion object {
        const val TOSHIBA_FREQUENCY = 38000

        const val TOSHIBA_PREFIX_0 = 0xF2
        const val TOSHIBA_PREFIX_1 = 0x0D
        const val TOSHIBA_LENGTH = 3

        const val TOSHIBA_HEADER_MARK = 4400
        const val TOSHIBA_HEADER_SPACE = 4300
        const val TOSHIBA_BIT_MARK = 543
        const val TOSHIBA_ONE_SPACE = 1623
        const val TOSHIBA_ZERO_SPACE = 472
        const val TOSHIBA_MIN_GAP = 7048

        const val BITS_PER_BYTE = 8
        /**
         * FRAME_BYTE_COUNT must equal the number of bytes built in buildFrameBytes, and
         * CHECKSUM_BYTE_INDEX must be the last index.
         */
        const val FRAME_BYTE_COUNT = 9
        const val CHECKSUM_BYTE_INDEX = 8

        const val CONTROL_BASE = 0
        const val FEATURE_BASE = 0

        const val SWING_FLAG = 0x01
        const val PROFILE_SHIFT = 0x05
        const val PROFILE_MASK = 0x60

        const val TEMP_SHIFT = 0x04
        const val TEMP_MASK = 0x0F

        const val MODE_SHIFT = 0x05
        const val MAGIC_NIBBLE = 0x00

        const val TOSHIBA_MODE_AUTO = 0x00
        const val TOSHIBA_MODE_COOL = 0x01
        const val TOSHIBA_MODE_DRY = 0x02
        const val TOSHIBA_MODE_HEAT = 0x03
        const val TOSHIBA_MODE_FAN = 0x04
        const val TOSHIBA_MODE_OFF = 0x07

        const val TOSHIBA_FAN_AUTO = 0x00
        const val TOSHIBA_FAN_LOW = 0x01
        const val TOSHIBA_FAN_MEDIUM = 0x03
        const val TOSHIBA_FAN_MAX = 0x05

        /**
         * Each flag is a distinct single bit, so any combination can be ORed together.
         */
        const val SWING_MAGIC = 0x20
        const val ECO_BIT = 0x10
        const val FILTER_BIT = 0x02
        const val TURBO_BIT = 0x04
        const val COMFORT_SLEEP_BIT = 0x08
        const val PURE_BIT = 0x40
    }
}
