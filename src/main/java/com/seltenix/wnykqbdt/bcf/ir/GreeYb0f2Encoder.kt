/*
 * Turns an AcState into a Gree YB0F2 infrared signal with frequency 38000. encode first normalizes
 * the state, which clamps the temperature to 16..30. It then packs that state and the
 * constructor's GreeYb0f2Variant flags into an eight-byte frame. Finally it expands the frame into
 * alternating mark and space durations, sent as two four-byte blocks joined by a three-bit footer
 * and a long connecting space. buildAddress and buildCommandValue rebuild the same frame and
 * return single bytes of it, so they agree with what encode sends.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import java.util.Arrays

class GreeYb0f2Encoder(
    private val profileTag: Int = 60,
    private val variant: GreeYb0f2Variant = GreeYb0f2Variant()
) : BaseAcEncoder(
    brand = AcBrand.GREE,
    profileTag = profileTag,
    label = "格力YB0F2空调"
) {
    /**
     * Serves both to clamp the requested temperature and as the base of the four-bit temperature
     * index: 16 maps to 0 and 30 maps to 14.
     */
    override val supportedTemperatureRange: IntRange = IntRange(16, 30)

    override fun encode(state: AcState): IrSignal {
        val normalized = normalizeState(state)
        val frame = buildFrameBytes(normalized)
        val pattern = buildYb0f2Pattern(frame)
        // The log records the frame in hex but only a hash of the timing pattern, so patterns can
        // be compared without printing all 140 entries.
        RemoteDiagnosticLogger.log(
            "gree_yb0f2_encoder",
            "profileTag=$profileTag flags=${flagsSummary(variant)} state=${formatState(normalized)} " +
                "frameHex=${frame.toHexString()} patternHash=${Integer.toHexString(Arrays.hashCode(pattern))}"
        )
        // The same array is passed for both pattern arguments; the tag becomes ac:gree:yb0f2
        // because brand is AcBrand.GREE.
        return IrSignal(
            GREE_YB0F2_FREQUENCY,
            pattern,
            pattern,
            "ac:${brand.name.lowercase()}:yb0f2"
        )
    }

    override fun buildAddress(state: AcState): Int {
        // Byte 0 holds the mode, power, swing, sleep and fan bits; masking with 0xFF keeps a set
        // sleep bit from coming back negative.
        return buildFrameBytes(normalizeState(state))[0].toInt() and 0xFF
    }

    override fun buildCommandValue(state: AcState): Int {
        // Byte 7 carries the checksum in its upper nibble and zero below it, so a checksum of 0xC
        // returns 0xC0 = 192.
        return buildFrameBytes(normalizeState(state))[7].toInt() and 0xFF
    }

    private fun normalizeState(state: AcState): AcState {
        val normalized = state.normalized()
        // The temperature from normalized() is replaced by the caller's original value clamped to
        // 16..30, so 35 becomes 30 and 10 becomes 16.
        return normalized.copy(temperature = state.temperature.coerceIn(supportedTemperatureRange))
    }

    /**
     * Frame layout: byte 0 holds mode, power, fan, swing and sleep; byte 1 the temperature index;
     * byte 2 the timer; byte 3 the feature flags plus fixed bits; byte 4 the swing directions;
     * byte 5 a fixed value; byte 6 zero; byte 7 the checksum in its high nibble.
     */
    private fun buildFrameBytes(state: AcState): ByteArray {
        val mode = encodeMode(state.mode)
        val temperature = encodeTemperature(state.temperature)
        // The fan code is chosen from the already encoded mode, so encodeMode must run first.
        val fan = encodeFan(state.fanSpeed, mode)
        // Either variant swing flag also sets the auto-swing bit in byte 0, not only the state's
        // own swing.
        val swingOn = state.swingOn || variant.swingVerticalOn || variant.swingHorizontalOn
        // Example: COOL with power on, fan HIGH and no swing or sleep gives byte 0 = 1 or 0x08 or
        // (3 shl 4) = 0x39.
        return byteArrayOf(
            (
                (mode and MODE_MASK) or
                    (if (state.powerOn) POWER_BIT else 0) or
                    (if (swingOn) SWING_AUTO_BIT else 0) or
                    (if (variant.sleepOn) SLEEP_BIT else 0) or
                    ((fan and FAN_MASK) shl FAN_SHIFT)
                ).toByte(),
            temperature.toByte(),
            buildTimerByte().toByte(),
            (
                (if (variant.turboOn) TURBO_BIT else 0) or
                    (if (variant.lightOn) LIGHT_BIT else 0) or
                    (if (variant.healthOn) HEALTH_BIT else 0) or
                    (if (variant.dryXFanOn) DRY_XFAN_BIT else 0) or
                    (if (variant.freshAirOn) FRESH_AIR_BIT else 0) or
                    YB0F2_FIRST_END_LOW_BITS
                ).toByte(),
            (
                (if (variant.swingVerticalOn || state.swingOn) SWING_VERTICAL_BIT else 0) or
                    (if (variant.swingHorizontalOn) SWING_HORIZONTAL_BIT else 0)
                ).toByte(),
            YB0F2_FIXED_SECOND_BYTE.toByte(),
            0.toByte(),
            (calcYb0f2Checksum(
                mode = mode,
                temp = temperature,
                powerOn = state.powerOn
            ) shl 4).toByte()
        )
    }

    /**
     * The when is exhaustive over AcMode, so a new enum value will not compile until it is mapped
     * here.
     */
    private fun encodeMode(mode: AcMode): Int {
        return when (mode) {
            AcMode.AUTO -> YB0F2_MODE_AUTO
            AcMode.COOL -> YB0F2_MODE_COOL
            AcMode.DRY -> YB0F2_MODE_DRY
            AcMode.FAN -> YB0F2_MODE_FAN
            AcMode.HEAT -> YB0F2_MODE_HEAT
        }
    }

    private fun encodeTemperature(temperature: Int): Int {
        val range = supportedTemperatureRange
        // Returns the offset from 16, so 24 becomes 8; the clamp keeps the index within 0..14 even
        // for unnormalized input, so the mask never cuts bits.
        return (temperature.coerceIn(range) - range.first) and TEMP_MASK
    }

    private fun encodeFan(fanSpeed: AcFanSpeed, mode: Int): Int {
        // In DRY mode the requested fan speed is ignored and LOW is always sent.
        if (mode == YB0F2_MODE_DRY) {
            return YB0F2_FAN_LOW
        }
        return when (fanSpeed) {
            AcFanSpeed.AUTO -> YB0F2_FAN_AUTO
            AcFanSpeed.LOW -> YB0F2_FAN_LOW
            AcFanSpeed.MEDIUM -> YB0F2_FAN_MEDIUM
            AcFanSpeed.HIGH -> YB0F2_FAN_HIGH
        }
    }

    // Low-nibble checksum over mode, temperature index, horizontal swing and power.
    private fun calcYb0f2Checksum(
        mode: Int,
        temp: Int,
        powerOn: Boolean
    ): Int {
        val swingH = if (variant.swingHorizontalOn) 1 else 0
        // Adds 5 to the temperature index and wraps to four bits: index 8 (24 degrees) gives 13,
        // and index 14 gives 19 and 0x0F = 3.
        val currTemp = (temp + 5) and 0x0F
        val powerCode = if (powerOn) 1 else 0
        // mode - 1 is negative for AUTO (0) and the mask wraps it; for example, AUTO at index 0
        // gives (-1 + 5) and 0x0F = 4.
        val currModeTemp = ((mode - 1) + currTemp + swingH) and 0x0F
        // Example: COOL at 24 with power on and no horizontal swing gives 0 + 13 + 0 = 13, minus 1
        // = 12 (0xC); with power off and a sum of 0 the result wraps to 15.
        return (currModeTemp - powerCode) and 0x0F
    }

    private fun buildYb0f2Pattern(frame: ByteArray): IntArray {
        // Exactly 140 entries: 2 for the header, 64 for the first 32 bits, 6 for the footer, 2 for
        // the connecting gap, 64 for the last 32 bits and 2 for the closing mark and message
        // space.
        val pattern = ArrayList<Int>(140)
        pattern += GREE_YB0F2_HEADER_MARK
        pattern += GREE_YB0F2_HEADER_SPACE
        // Bytes 0..3 go before the footer and bytes 4..7 after it, so FIRST_BLOCK_SIZE sets the
        // split point.
        appendBytesLsbFirst(pattern, frame, 0, FIRST_BLOCK_SIZE)
        appendFooter(pattern)
        appendBytesLsbFirst(pattern, frame, FIRST_BLOCK_SIZE, FRAME_BYTE_COUNT)
        pattern += GREE_YB0F2_BIT_MARK
        pattern += GREE_YB0F2_MESSAGE_SPACE
        return pattern.toIntArray()
    }

    private fun appendBytesLsbFirst(
        pattern: MutableList<Int>,
        frame: ByteArray,
        fromInclusive: Int,
        toExclusive: Int
    ) {
        // Each bit becomes one fixed-length mark followed by a space whose length encodes the bit,
        // starting from bit 0 of each byte.
        for (index in fromInclusive until toExclusive) {
            val value = frame[index].toInt() and 0xFF
            for (bit in 0 until BITS_PER_BYTE) {
                pattern += GREE_YB0F2_BIT_MARK
                pattern += if (((value ushr bit) and 0x01) == 1) {
                    GREE_YB0F2_ONE_SPACE
                } else {
                    GREE_YB0F2_ZERO_SPACE
                }
            }
        }
    }

    private fun appendFooter(pattern: MutableList<Int>) {
        // FOOTER_VALUE 2 is sent LSB first over three bits, which gives zero, one and zero spaces.
        repeat(FOOTER_BITS) { index ->
            pattern += GREE_YB0F2_BIT_MARK
            pattern += if (((FOOTER_VALUE ushr index) and 0x01) == 1) {
                GREE_YB0F2_ONE_SPACE
            } else {
                GREE_YB0F2_ZERO_SPACE
            }
        }
        // This extra mark closes the last footer bit before the long gap that separates the two
        // blocks.
        pattern += GREE_YB0F2_BIT_MARK
        pattern += GREE_YB0F2_CONNECT_SPACE
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /**
     * Each byte is masked to 0..255 and padded to two lowercase hex digits, so 0x09 prints as 09
     * and -1 prints as ff.
     */
    private fun ByteArray.toHexString(): String {
        return joinToString(separator = "") { byte ->
            (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
        }
    }

    /**
     * Lists all eight variant flags in a fixed order, joined by commas, for the diagnostic log.
     */
    private fun flagsSummary(variant: GreeYb0f2Variant): String {
        return listOf(
            "light=${variant.lightOn}",
            "turbo=${variant.turboOn}",
            "health=${variant.healthOn}",
            "xfan=${variant.dryXFanOn}",
            "fresh=${variant.freshAirOn}",
            "swingH=${variant.swingHorizontalOn}",
            "swingV=${variant.swingVerticalOn}",
            "sleep=${variant.sleepOn}"
        ).joinToString(",")
    }

    // No timer is encoded.
    private fun buildTimerByte(): Int {
        return 0
    }

    companion object {
        private const val BITS_PER_BYTE = 8
        /**
         * buildYb0f2Pattern splits the eight-byte frame into two blocks of FIRST_BLOCK_SIZE bytes
         * each.
         */
        private const val FRAME_BYTE_COUNT = 8
        private const val FIRST_BLOCK_SIZE = 4
        private const val GREE_YB0F2_FREQUENCY = 38000
        private const val GREE_YB0F2_HEADER_MARK = 9000
        private const val GREE_YB0F2_HEADER_SPACE = 4500
        private const val GREE_YB0F2_BIT_MARK = 550
        private const val GREE_YB0F2_ZERO_SPACE = 550
        private const val GREE_YB0F2_ONE_SPACE = 1660
        private const val GREE_YB0F2_MESSAGE_SPACE = 40000
        private const val GREE_YB0F2_CONNECT_SPACE = 20000

        /**
         * Byte 0 layout: mode in bits 0-2, power in bit 3, fan in bits 4-5, auto swing in bit 6
         * and sleep in bit 7.
         */
        private const val MODE_MASK = 0x07
        private const val POWER_BIT = 0x08
        private const val SWING_AUTO_BIT = 0x40
        private const val SLEEP_BIT = 0x80
        private const val FAN_SHIFT = 4
        private const val FAN_MASK = 0x03
        private const val TEMP_MASK = 0x0F

        /**
         * Bits of byte 3; YB0F2_FIRST_END_LOW_BITS is always ORed in and does not overlap these
         * five feature bits.
         */
        private const val TURBO_BIT = 0x01
        private const val LIGHT_BIT = 0x02
        private const val HEALTH_BIT = 0x04
        private const val DRY_XFAN_BIT = 0x08
        private const val FRESH_AIR_BIT = 0x10
        private const val YB0F2_FIRST_END_LOW_BITS = 0xA0
        /**
         * Bits of byte 4, where vertical swing is also set whenever the state's swing is on.
         */
        private const val SWING_VERTICAL_BIT = 0x01
        private const val SWING_HORIZONTAL_BIT = 0x02
        private const val YB0F2_FIXED_SECOND_BYTE = 0x50

        private const val YB0F2_MODE_AUTO = 0
        private const val YB0F2_MODE_COOL = 1
        private const val YB0F2_MODE_DRY = 2
        private const val YB0F2_MODE_FAN = 3
        private const val YB0F2_MODE_HEAT = 4

        private const val YB0F2_FAN_AUTO = 0
        private const val YB0F2_FAN_LOW = 1
        private const val YB0F2_FAN_MEDIUM = 2
        private const val YB0F2_FAN_HIGH = 3

        private const val FOOTER_BITS = 3
        private const val FOOTER_VALUE = 2
    }
}
