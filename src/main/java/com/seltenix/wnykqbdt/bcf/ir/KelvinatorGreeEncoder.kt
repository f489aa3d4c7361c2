/*
 * Turns an AcState into a two-block infrared frame and a mark/space timing pattern. encode
 * normalizes the state, builds a 16-byte frame, expands it into timings, logs a summary and
 * returns a 38 kHz IrSignal that uses the same pattern for repeats. Each 8-byte block carries its
 * own checksum in the high nibble of its last byte. The second block copies the first three bytes
 * of the first. The variant supplies extra flags such as turbo, light, ion, X-Fan, quiet and
 * swing, and buildAddress and buildCommandValue rebuild the frame to read single bytes from it.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

/**
 * Holds no mutable fields of its own, so encode, buildAddress and buildCommandValue agree for the
 * same state and variant.
 */
class KelvinatorGreeEncoder(
    private val profileTag: Int = 40,
    private val variant: KelvinatorGreeVariant = KelvinatorGreeVariant()
) : BaseAcEncoder(
    brand = AcBrand.GREE,
    profileTag = profileTag,
    label = "格力Kelvinator空调"
) {
    /**
     * The lower bound 16 is also the offset subtracted when encoding, so 16 encodes as 0 and 30 as
     * 14.
     */
    override val supportedTemperatureRange: IntRange = 16..30

    override fun encode(state: AcState): IrSignal {
        // Normalizing first makes the logged state and the frame describe the same clamped values.
        val normalizedState = normalizeState(state)
        val frameBytes = buildFrameBytes(normalizedState)
        val pattern = buildKelvinatorPattern(frameBytes)
        RemoteDiagnosticLogger.log(
            tag = "kelvinator_gree_encoder",
            message = buildString {
                append("profileTag=")
                append(profileTag)
                append(" flags=")
                append(flagsSummary(variant))
                append(" state=")
                append(formatState(normalizedState))
                append(" frameHex=")
                append(frameBytes.toHexString())
                append(" patternHash=")
                // Logs an unsigned hex hash of the pattern instead of the full timing list; equal
                // patterns give equal hashes.
                append(pattern.contentHashCode().toUInt().toString(16))
            }
        )

        // The repeat pattern is the full two-block pattern, so each repeat resends the whole
        // frame.
        return IrSignal(
            frequency = KELVINATOR_FREQUENCY,
            pattern = pattern,
            repeatPattern = pattern,
            origin = "ac:${brand.name.lowercase()}:kelvinator16"
        )
    }

    /**
     * Returns byte 0 of a freshly built frame, which holds the mode, power, basic fan and swing
     * bits, as an unsigned value.
     */
    override fun buildAddress(state: AcState): Int {
        return buildFrameBytes(normalizeState(state))[0].toInt() and 0xFF
    }

    /**
     * Returns byte 14, which holds only the full fan level in bits 4-6; HIGH gives 5 shl 4 = 0x50.
     */
    override fun buildCommandValue(state: AcState): Int {
        return buildFrameBytes(normalizeState(state))[14].toInt() and 0xFF
    }

    // Exposes the internal frame bytes for tests.
    internal fun encodeFrameBytesForTest(state: AcState): ByteArray {
        return buildFrameBytes(normalizeState(state))
    }

    /**
     * Applies the state's own normalization, then clamps the incoming temperature into 16..30,
     * e.g. 33 becomes 30.
     */
    private fun normalizeState(state: AcState): AcState {
        return state.normalized().copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
    }

    /**
     * The checksums must be applied last, because each one sums nibbles from bytes of its own
     * block. Bytes 5 and 6 are never written and stay zero.
     */
    private fun buildFrameBytes(state: AcState): ByteArray {
        // Encodes the state into the 16-byte Kelvinator frame (two 8-byte blocks).
        val modeValue = encodeMode(state.mode)
        // The mode is encoded first because both the temperature and the fan depend on it.
        val tempValue = encodeTemperature(state.temperature, modeValue)
        val fanValue = encodeFan(state.fanSpeed, modeValue)
        // X-Fan is sent only in COOL or DRY, even when the variant enables it.
        val xFanActive = variant.xFanOn && (modeValue == KELVINATOR_MODE_COOL || modeValue == KELVINATOR_MODE_DRY)
        // With swing off, the vertical position is forced to 0. With swing on, the variant's
        // position is clamped to 1..11, so a variant value of 0 becomes 1.
        val verticalSwingValue = when {
            state.swingOn -> variant.swingVertical.coerceIn(SWING_V_AUTO_VALUE, SWING_V_HIGH_AUTO_VALUE)
            else -> SWING_V_OFF_VALUE
        }
        val swingHorizontalActive = variant.swingHorizontalOn
        // The swing-auto bit is set when either the state's swing or the variant's horizontal
        // swing is on.
        val swingActive = state.swingOn || swingHorizontalActive || (verticalSwingValue and 0x1) == SWING_V_AUTO_VALUE
        val bytes = ByteArray(FRAME_BYTE_COUNT)

        // Mode goes in bits 0-2, power in bit 3, a basic fan level in bits 4-5 and swing auto in
        // bit 6. Fan values above 3 are capped here, so HIGH (5) shows as 3. Example: COOL, power
        // on, fan AUTO and no swing give 1 or 8 = 0x09.
        bytes[0] = (
            (modeValue and MODE_MASK) or
                (if (state.powerOn) POWER_BIT else 0) or
                ((fanValue.coerceAtMost(KELVINATOR_BASIC_FAN_MAX) and BASIC_FAN_MASK) shl BASIC_FAN_SHIFT) or
                (if (swingActive) SWING_AUTO_BIT else 0)
            ).toByte()
        // This is the temperature offset from 16; 24 in COOL gives 8, while AUTO and DRY always
        // send 25, which gives 9.
        bytes[1] = tempValue.toByte()
        // The variant's turbo, light, ion and X-Fan flags fill bits 4-7.
        bytes[2] = (
            (if (variant.turboOn) TURBO_BIT else 0) or
                (if (variant.lightOn) LIGHT_BIT else 0) or
                (if (variant.ionFilterOn) ION_FILTER_BIT else 0) or
                (if (xFanActive) XFAN_BIT else 0)
            ).toByte()
        // The low nibble of this fixed value is zero, so it adds nothing to the checksum.
        bytes[3] = COMMAND_BLOCK_END_1.toByte()
        // The vertical position goes in the low nibble and horizontal swing in bit 4. The high
        // nibble counts toward the checksum, so horizontal swing adds 1 to it.
        bytes[4] = (
            (verticalSwingValue and SWING_V_MASK) or
                (if (swingHorizontalActive) SWING_H_BIT else 0)
            ).toByte()

        // Cleared so that the checksum's low nibble is 0, since applyChecksum keeps the existing
        // low bits.
        bytes[7] = 0
        // The second block repeats the mode, power, temperature and flag bytes of the first.
        bytes[8] = bytes[0]
        bytes[9] = bytes[1]
        bytes[10] = bytes[2]
        bytes[11] = COMMAND_BLOCK_END_2.toByte()
        bytes[12] = (if (variant.quietOn) QUIET_BIT else 0).toByte()
        bytes[13] = 0
        // The full fan level 0..5 goes in bits 4-6; DRY always sends 1 here (0x10).
        bytes[14] = (((fanValue.coerceIn(KELVINATOR_FAN_AUTO, KELVINATOR_FAN_MAX) and FAN_MASK) shl FAN_SHIFT)).toByte()
        bytes[15] = 0

        // The two checksums land in the high nibbles of index 7 and index 15.
        applyChecksum(bytes, 0)
        applyChecksum(bytes, BLOCK_SIZE)
        return bytes
    }

    /**
     * Maps each AcMode to a code 0..4 that goes into bits 0-2 of bytes 0 and 8.
     */
    private fun encodeMode(mode: AcMode): Int {
        return when (mode) {
            AcMode.AUTO -> KELVINATOR_MODE_AUTO
            AcMode.COOL -> KELVINATOR_MODE_COOL
            AcMode.DRY -> KELVINATOR_MODE_DRY
            AcMode.FAN -> KELVINATOR_MODE_FAN
            AcMode.HEAT -> KELVINATOR_MODE_HEAT
        }
    }

    /**
     * AUTO and DRY ignore the requested temperature and send 25. Other modes clamp again, so the
     * result 0..14 always fits TEMP_MASK.
     */
    private fun encodeTemperature(temperature: Int, mode: Int): Int {
        val normalizedTemperature = when (mode) {
            KELVINATOR_MODE_AUTO,
            KELVINATOR_MODE_DRY -> KELVINATOR_AUTO_TEMP
            else -> temperature.coerceIn(supportedTemperatureRange)
        }
        return (normalizedTemperature - supportedTemperatureRange.first) and TEMP_MASK
    }

    /**
     * DRY overrides the requested speed with level 1. The levels skip 2 and 4: LOW is 1, MEDIUM 3
     * and HIGH 5.
     */
    private fun encodeFan(fanSpeed: AcFanSpeed, mode: Int): Int {
        if (mode == KELVINATOR_MODE_DRY) {
            return KELVINATOR_FAN_MIN
        }

        return when (fanSpeed) {
            AcFanSpeed.AUTO -> KELVINATOR_FAN_AUTO
            AcFanSpeed.LOW -> KELVINATOR_FAN_MIN
            AcFanSpeed.MEDIUM -> KELVINATOR_FAN_MEDIUM
            AcFanSpeed.HIGH -> KELVINATOR_FAN_MAX
        }
    }

    /**
     * Writes the 4-bit checksum into the high nibble of byte offset+7 and keeps its low nibble.
     */
    private fun applyChecksum(frame: ByteArray, offset: Int) {
        val checksum = calcBlockChecksum(frame, offset)
        val index = offset + 7
        frame[index] = ((checksum shl 4) or (frame[index].toInt() and 0x0F)).toByte()
    }

    /**
     * Adds the seed 10, the low nibbles of bytes 0-3 and the high nibbles of bytes 4-6, and keeps
     * only the low 4 bits. Example: 09 08 00 50 00 00 00 gives 10+9+8 = 27; 27 and 15 = 11, stored
     * as 0xB0.
     */
    private fun calcBlockChecksum(frame: ByteArray, offset: Int): Int {
        var sum = CHECKSUM_SEED
        repeat(4) { i ->
            sum += frame[offset + i].toInt() and 0x0F
        }
        repeat(3) { i ->
            sum += (frame[offset + 4 + i].toInt() ushr 4) and 0x0F
        }
        return sum and 0x0F
    }

    // Converts the finalized 16-byte frame into the IR mark/space pattern.
    private fun buildKelvinatorPattern(frame: ByteArray): IntArray {
        // A capacity of 280 is the exact size. Each block has 2 header entries, 64 for four bytes,
        // 8 for the footer with its mark and gap, another 64, and a final mark and gap, which
        // makes 140 per block.
        val pattern = ArrayList<Int>(280)
        appendBlock(pattern, frame, 0)
        appendBlock(pattern, frame, BLOCK_SIZE)
        return pattern.toIntArray()
    }

    /**
     * Each block sends a header, its first four bytes, a 3-bit footer with a gap, its last four
     * bytes, and then a mark and a doubled gap (39,950).
     */
    private fun appendBlock(pattern: MutableList<Int>, frame: ByteArray, offset: Int) {
        pattern.add(KELVINATOR_HEADER_MARK)
        pattern.add(KELVINATOR_HEADER_SPACE)
        appendBytesLsbFirst(pattern, frame, offset, offset + COMMAND_CHUNK_SIZE)
        appendFooter(pattern, KELVINATOR_GAP_SPACE)
        appendBytesLsbFirst(pattern, frame, offset + COMMAND_CHUNK_SIZE, offset + BLOCK_SIZE)
        pattern.add(KELVINATOR_BIT_MARK)
        pattern.add(KELVINATOR_GAP_SPACE * 2)
    }

    private fun appendBytesLsbFirst(
        pattern: MutableList<Int>,
        frame: ByteArray,
        from: Int,
        until: Int
    ) {
        // Each bit becomes a mark followed by a long space for 1 or a short space for 0, least
        // significant bit first; 0x09 gives one, zero, zero, one, then four zeros.
        for (index in from until until) {
            val value = frame[index].toInt() and 0xFF
            repeat(BITS_PER_BYTE) { bit ->
                pattern.add(KELVINATOR_BIT_MARK)
                pattern.add(if (((value ushr bit) and 0x1) == 1) KELVINATOR_ONE_SPACE else KELVINATOR_ZERO_SPACE)
            }
        }
    }

    /**
     * FOOTER_VALUE 2, sent LSB first over 3 bits, gives zero, one and zero spaces, followed by a
     * closing mark and the given gap.
     */
    private fun appendFooter(pattern: MutableList<Int>, gap: Int) {
        repeat(FOOTER_BITS) { bit ->
            pattern.add(KELVINATOR_BIT_MARK)
            pattern.add(if (((FOOTER_VALUE ushr bit) and 0x1) == 1) KELVINATOR_ONE_SPACE else KELVINATOR_ZERO_SPACE)
        }
        pattern.add(KELVINATOR_BIT_MARK)
        pattern.add(gap)
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /**
     * Writes two lowercase hex digits per byte, zero-padded, so 0x09 becomes "09" and 0xB0 becomes
     * "b0".
     */
    private fun ByteArray.toHexString(): String {
        return joinToString(separator = "") { byte ->
            (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
        }
    }

    private fun flagsSummary(variant: KelvinatorGreeVariant): String {
        return listOf(
            "light=${variant.lightOn}",
            "xfan=${variant.xFanOn}",
            "turbo=${variant.turboOn}",
            "ion=${variant.ionFilterOn}",
            "quiet=${variant.quietOn}",
            "swingH=${variant.swingHorizontalOn}",
            "swingV=${variant.swingVertical}"
        ).joinToString(separator = ",")
    }

    /**
     * The timing constants are written directly into the pattern. Unlike the rest, the
     * SWING_V_*_VALUE constants are public.
     */
    companion object {
        private const val KELVINATOR_FREQUENCY = 38_000

        private const val KELVINATOR_HEADER_MARK = 9_010
        private const val KELVINATOR_HEADER_SPACE = 4_505
        private const val KELVINATOR_BIT_MARK = 680
        private const val KELVINATOR_ONE_SPACE = 1_530
        private const val KELVINATOR_ZERO_SPACE = 510
        private const val KELVINATOR_GAP_SPACE = 19_975

        private const val FRAME_BYTE_COUNT = 16
        private const val BLOCK_SIZE = 8
        private const val COMMAND_CHUNK_SIZE = 4
        private const val BITS_PER_BYTE = 8
        private const val FOOTER_BITS = 3
        private const val FOOTER_VALUE = 2

        /**
         * This is the starting value of each block's checksum before any nibbles are added.
         */
        private const val CHECKSUM_SEED = 10
        private const val MODE_MASK = 0x07
        private const val TEMP_MASK = 0x0F
        private const val FAN_MASK = 0x07
        private const val FAN_SHIFT = 4
        private const val BASIC_FAN_MASK = 0x03
        private const val BASIC_FAN_SHIFT = 4

        private const val KELVINATOR_MODE_AUTO = 0
        private const val KELVINATOR_MODE_COOL = 1
        private const val KELVINATOR_MODE_DRY = 2
        private const val KELVINATOR_MODE_FAN = 3
        private const val KELVINATOR_MODE_HEAT = 4

        private const val KELVINATOR_FAN_AUTO = 0
        private const val KELVINATOR_FAN_MIN = 1
        private const val KELVINATOR_FAN_MEDIUM = 3
        private const val KELVINATOR_FAN_MAX = 5
        /**
         * Caps the 2-bit fan field in bytes 0 and 8, so levels 3..5 all show as 3 there.
         */
        private const val KELVINATOR_BASIC_FAN_MAX = 3
        private const val KELVINATOR_AUTO_TEMP = 25

        private const val POWER_BIT = 0x08
        private const val TURBO_BIT = 0x10
        private const val LIGHT_BIT = 0x20
        private const val ION_FILTER_BIT = 0x40
        private const val XFAN_BIT = 0x80
        /**
         * It shares the value 0x40 with ION_FILTER_BIT but is written into byte 0, not byte 2.
         */
        private const val SWING_AUTO_BIT = 0x40
        private const val SWING_H_BIT = 0x10
        const val SWING_V_OFF_VALUE = 0
        const val SWING_V_AUTO_VALUE = 1
        const val SWING_V_HIGHEST_VALUE = 2
        const val SWING_V_MIDDLE_VALUE = 4
        const val SWING_V_LOWEST_VALUE = 6
        const val SWING_V_HIGH_AUTO_VALUE = 11
        private const val SWING_V_AUTO = SWING_V_AUTO_VALUE
        private const val SWING_V_OFF = SWING_V_OFF_VALUE
        private const val SWING_V_HIGH_AUTO = SWING_V_HIGH_AUTO_VALUE
        private const val SWING_V_MASK = 0x0F

        /**
         * These are the fixed values of bytes 3 and 11, the last byte of each block's first
         * four-byte chunk.
         */
        private const val COMMAND_BLOCK_END_1 = 0x50
        private const val COMMAND_BLOCK_END_2 = 0x70
        private const val QUIET_BIT = 0x80
    }
}
