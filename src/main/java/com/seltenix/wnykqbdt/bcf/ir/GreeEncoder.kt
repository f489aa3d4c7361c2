/*
 * Encodes an AcState into a Gree-style 8-byte frame and then into a 38 kHz mark/space timing
 * pattern. encode clamps the temperature, packs state fields and GreeProtocolVariant flags into
 * fixed bit positions in buildFrameBytes, and writes a 4-bit checksum into the high nibble of byte
 * 7. The bytes are then sent LSB-first as two 4-byte blocks, separated by a 3-bit footer and a
 * long gap. Each encode logs the state, the flags, the frame hex and a hash of the pattern.
 * buildAddress and buildCommandValue rebuild the frame and expose bytes 0 and 1.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

class GreeEncoder(
    private val profileTag: Int = 8,
    private val variant: GreeProtocolVariant = GreeProtocolVariant(),
) : BaseAcEncoder(
        brand = AcBrand.GREE,
        profileTag = profileTag,
        label = "格力空调",
    ) {
    /**
     * Used for clamping, and its first value 16 is subtracted to form the 4-bit temperature index.
     */
    override val supportedTemperatureRange = 16..30

    override fun encode(state: AcState): IrSignal {
        val normalizedState = normalizeState(state)
        val frameBytes = buildFrameBytes(normalizedState)
        // The pattern is built from the finished frame, so the checksum nibble is already in
        // place.
        val pattern = buildGreePattern(frameBytes)
        RemoteDiagnosticLogger.log(
            tag = "gree_encoder",
            message = buildString {
                append("profileTag=$profileTag ")
                append("model=${variant.model.name} ")
                append("flags=${flagsSummary(variant)} ")
                append("state=${formatState(normalizedState)} ")
                append("frameHex=${frameBytes.toHexString()} ")
                append("patternHash=${Integer.toHexString(pattern.contentHashCode())}")
            },
        )
        // repeatPattern is the same array, so a repeat resends the whole frame.
        return IrSignal(
            frequency = GREE_FREQUENCY,
            pattern = pattern,
            repeatPattern = pattern,
            origin = "ac:${brand.name.lowercase()}:gree8",
        )
    }

    /**
     * Rebuilds the whole frame on each call and returns byte 0 (power, mode, fan, swing, sleep) as
     * an unsigned value 0..255.
     */
    override fun buildAddress(state: AcState): Int = buildFrameBytes(normalizeState(state))[0].toInt() and 0xFF

    /**
     * Byte 1 is the temperature index, e.g. COOL at 24°C gives 8.
     */
    override fun buildCommandValue(state: AcState): Int = buildFrameBytes(normalizeState(state))[1].toInt() and 0xFF

    internal fun encodeFrameBytesForTest(state: AcState): ByteArray = buildFrameBytes(normalizeState(state))

    /**
     * The size check comes first so that a frame shorter than 8 bytes returns false instead of
     * indexing past its end.
     */
    internal fun isValidChecksumForTest(frame: ByteArray): Boolean = frame.size == FRAME_BYTE_COUNT && frame.validChecksum()

    /**
     * The temperature comes from the incoming state, not from normalized(), and is clamped, e.g.
     * 32 becomes 30.
     */
    private fun normalizeState(state: AcState): AcState = state
        .normalized()
        .copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange),
        )

    private fun buildFrameBytes(state: AcState): ByteArray {
        // The preset values in bytes 1 and 2 are overwritten below, byte 3 keeps 0x50, and byte 5
        // gets 0x20 again.
        val data =
            byteArrayOf(
                0x00,
                DEFAULT_TEMP_INDEX.toByte(),
                DEFAULT_LIGHT_AND_FLAGS.toByte(),
                DEFAULT_FIXED_BYTE_3.toByte(),
                0x00,
                DEFAULT_FIXED_BYTE_5.toByte(),
                0x00,
                0x00,
            )
        val modeValue = encodeMode(state.mode)
        val temperatureValue = encodeTemperature(state.temperature, modeValue)
        val fanValue = encodeFan(state.fanSpeed, modeValue)

        val powerBit = if (state.powerOn) POWER_BIT else 0
        val swingBit = if (state.swingOn) SWING_AUTO_BIT else 0
        // On the YAW1F model with power on, bit 0x40 of byte 2 is set, using the same value as the
        // swing bit.
        val yawBit = if (variant.model == GreeRemoteModel.YAW1F && state.powerOn) SWING_AUTO_BIT else 0
        val sleepBit = if (variant.sleepOn) SLEEP_BIT else 0
        val lightBit = if (variant.lightOn) LIGHT_BIT else 0
        val xFanBit = if (variant.xFanOn) XFAN_BIT else 0
        val turboBit = if (variant.turboOn) TURBO_BIT else 0
        val ifeelBit = if (variant.iFeelOn) IFEEL_BIT else 0
        val wifiBit = if (variant.wifiOn) WIFI_BIT else 0
        val econoBit = if (variant.econoOn) ECONO_BIT else 0
        // Only the YX1FSF model replaces the mode with 5 when econo is on; every model still sets
        // the econo bit in byte 7.
        val effectiveModeValue = if (variant.econoOn && variant.model == GreeRemoteModel.YX1FSF) {
            GREE_MODE_ECONO
        } else {
            modeValue
        }
        val effectiveSwingAutoValue = if (state.swingOn) SWING_V_AUTO else SWING_V_LAST_POS

        // Byte 0 holds the mode in bits 0-2, power in bit 3, fan in bits 4-5, swing in bit 6 and
        // sleep in bit 7. Example: power on, COOL (1), HIGH fan (3), swing and sleep off gives
        // 0x08|0x01|0x30 = 0x39.
        data[0] = (
            powerBit or
                (effectiveModeValue and MODE_MASK) or
                ((fanValue and FAN_MASK) shl FAN_SHIFT) or
                swingBit or
                sleepBit
            ).toByte()
        data[1] = temperatureValue.toByte()
        // Byte 2 holds turbo 0x10, light 0x20, YAW1F 0x40 and xFan 0x80; xFan shares 0x80 with
        // sleep but sits in a different byte.
        data[2] = (turboBit or lightBit or yawBit or xFanBit).toByte()
        // Byte 4 holds vertical swing in the low nibble (1 auto, 0 last position) and horizontal
        // swing in bits 4-6, clamped to 0..6, so 9 becomes 6, giving 0x60.
        data[4] = (
            (effectiveSwingAutoValue and SWING_V_MASK) or
                ((variant.horizontalSwing.coerceIn(SWING_H_OFF, SWING_H_MAX_RIGHT) and SWING_H_MASK) shl SWING_H_SHIFT)
            ).toByte()
        // Byte 5 holds the display-temperature source in bits 0-1 (clamped 0..3), iFeel 0x04, the
        // fixed 0x20 and wifi 0x40.
        data[5] = (
            (variant.displayTempSource.coerceIn(DISPLAY_TEMP_OFF, DISPLAY_TEMP_OUTSIDE) and DISPLAY_TEMP_MASK) or
                ifeelBit or
                DEFAULT_FIXED_BYTE_5 or
                wifiBit
            ).toByte()
        // Only the low nibble is set here; applyChecksum keeps it and fills the high nibble.
        data[7] = econoBit.toByte()
        data.applyChecksum()
        return data
    }

    private fun encodeMode(mode: AcMode): Int = when (mode) {
        AcMode.AUTO -> GREE_MODE_AUTO
        AcMode.COOL -> GREE_MODE_COOL
        AcMode.HEAT -> GREE_MODE_HEAT
        AcMode.FAN -> GREE_MODE_FAN
        AcMode.DRY -> GREE_MODE_DRY
    }

    private fun encodeTemperature(temperature: Int, modeValue: Int): Int {
        val clampedTemperature = temperature.coerceIn(supportedTemperatureRange)
        // AUTO mode always sends 25°C whatever was requested. The index is the temperature minus
        // 16, masked to 4 bits, so 24 gives 8 and AUTO gives 9.
        val effectiveTemperature = if (modeValue == GREE_MODE_AUTO) AUTO_MODE_TEMP else clampedTemperature
        return (effectiveTemperature - supportedTemperatureRange.first) and TEMP_MASK
    }

    private fun encodeFan(
        fanSpeed: AcFanSpeed,
        modeValue: Int,
    ): Int {
        // DRY mode forces low fan regardless of the requested speed.
        if (modeValue == GREE_MODE_DRY) {
            return GREE_FAN_LOW
        }
        return when (fanSpeed) {
            AcFanSpeed.AUTO -> GREE_FAN_AUTO
            AcFanSpeed.LOW -> GREE_FAN_LOW
            AcFanSpeed.MEDIUM -> GREE_FAN_MEDIUM
            AcFanSpeed.HIGH -> GREE_FAN_HIGH
        }
    }

    private fun ByteArray.applyChecksum() {
        val checksum = calcBlockChecksum(this)
        // Keeps the low nibble of byte 7 (the econo bit) and writes the checksum above it.
        this[CHECKSUM_BYTE_INDEX] = ((checksum shl 4) or (this[CHECKSUM_BYTE_INDEX].toInt() and TEMP_MASK)).toByte()
    }

    private fun ByteArray.validChecksum(): Boolean {
        val expected = calcBlockChecksum(this)
        // Reads back the high nibble and compares it with a fresh sum, so the low nibble does not
        // affect validity.
        val actual = (this[CHECKSUM_BYTE_INDEX].toInt() ushr 4) and TEMP_MASK
        return expected == actual
    }

    /**
     * Seed 10, plus the low nibbles of bytes 0-3, plus the high nibbles of bytes 4-6, keeping 4
     * bits. For frame 39 08 00 50 00 20 00 (all variant flags off): 10+(9+8+0+0)+(0+2+0) = 29, and
     * 29 & 0xF = 0xD, so byte 7 becomes 0xD0.
     */
    private fun calcBlockChecksum(data: ByteArray): Int {
        var checksum = CHECKSUM_SEED
        for (index in 0 until FIRST_BLOCK_SIZE) {
            checksum += data[index].toInt() and TEMP_MASK
        }
        for (index in FIRST_BLOCK_SIZE until CHECKSUM_BYTE_INDEX) {
            checksum += (data[index].toInt() ushr FAN_SHIFT) and TEMP_MASK
        }
        return checksum and TEMP_MASK
    }

    private fun buildGreePattern(frameBytes: ByteArray): IntArray {
        // Capacity: 2 header entries + 8×8 bits×2 + 3 footer bits×2 + 4 gap entries = 140.
        val pattern = ArrayList<Int>(2 + FRAME_BYTE_COUNT * BITS_PER_BYTE * 2 + GREE_BLOCK_FOOTER_BITS * 2 + 4)
        pattern += GREE_HEADER_MARK
        pattern += GREE_HEADER_SPACE
        // The order is header, bytes 0-3, footer plus gap, bytes 4-7, then a closing mark and gap.
        appendBytesLsbFirst(pattern, frameBytes, 0, FIRST_BLOCK_SIZE)
        appendFooter(pattern)
        appendBytesLsbFirst(pattern, frameBytes, FIRST_BLOCK_SIZE, FRAME_BYTE_COUNT)
        pattern += GREE_BIT_MARK
        pattern += GREE_MESSAGE_SPACE
        return pattern.toIntArray()
    }

    private fun appendBytesLsbFirst(
        pattern: MutableList<Int>,
        frameBytes: ByteArray,
        fromInclusive: Int,
        toExclusive: Int,
    ) {
        for (index in fromInclusive until toExclusive) {
            val value = frameBytes[index].toInt() and 0xFF
            for (bit in 0 until BITS_PER_BYTE) {
                pattern += GREE_BIT_MARK
                // Every bit is a 620 µs mark followed by a 1600 µs space for 1 or a 540 µs space
                // for 0, sent LSB-first, so 0x39 starts 1,0,0,1.
                pattern += if (((value ushr bit) and 1) == 1) GREE_ONE_SPACE else GREE_ZERO_SPACE
            }
        }
    }

    private fun appendFooter(pattern: MutableList<Int>) {
        for (bit in 0 until GREE_BLOCK_FOOTER_BITS) {
            pattern += GREE_BIT_MARK
            // Footer 0x2 over 3 bits, LSB-first, is sent as 0,1,0.
            pattern += if (((GREE_BLOCK_FOOTER ushr bit) and 1) == 1) GREE_ONE_SPACE else GREE_ZERO_SPACE
        }
        pattern += GREE_BIT_MARK
        pattern += GREE_MESSAGE_SPACE
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature}," +
            "fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /**
     * Two lowercase hex digits per byte, masked to unsigned, e.g. -1 becomes "ff".
     */
    private fun ByteArray.toHexString(): String = joinToString(separator = "") { byte ->
        (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
    }

    private fun flagsSummary(variant: GreeProtocolVariant) = listOf(
        "light=${variant.lightOn}",
        "xfan=${variant.xFanOn}",
        "turbo=${variant.turboOn}",
        "ifeel=${variant.iFeelOn}",
        "wifi=${variant.wifiOn}",
        "econo=${variant.econoOn}",
        "sleep=${variant.sleepOn}",
        "swingH=${variant.horizontalSwing}",
        "display=${variant.displayTempSource}",
    ).joinToString(",")

    companion object {
        // Public values for horizontal swing and display source fall within the ranges
        // buildFrameBytes clamps to.
        const val SWING_H_OFF_VALUE = 0
        const val SWING_H_AUTO_VALUE = 1
        const val DISPLAY_TEMP_OFF_VALUE = 0
        const val DISPLAY_TEMP_SET_VALUE = 1
        const val DISPLAY_TEMP_INSIDE_VALUE = 2
        private const val GREE_FREQUENCY = 38000
        private const val GREE_HEADER_MARK = 9000
        private const val GREE_HEADER_SPACE = 4500
        private const val GREE_BIT_MARK = 620
        private const val GREE_ONE_SPACE = 1600
        private const val GREE_ZERO_SPACE = 540
        private const val GREE_MESSAGE_SPACE = 19980
        private const val GREE_BLOCK_FOOTER = 0x2
        private const val GREE_BLOCK_FOOTER_BITS = 3
        private const val FRAME_BYTE_COUNT = 8

        private const val BITS_PER_BYTE = 8
        private const val FIRST_BLOCK_SIZE = 4
        private const val AUTO_MODE_TEMP = 25
        private const val CHECKSUM_SEED = 0xA
        private const val CHECKSUM_BYTE_INDEX = 7

        private const val MODE_MASK = 0x7
        private const val TEMP_MASK = 0xF
        private const val FAN_MASK = 0x3
        private const val FAN_SHIFT = 4
        private const val GREE_MODE_AUTO = 0
        private const val GREE_MODE_COOL = 1
        private const val GREE_MODE_DRY = 2
        private const val GREE_MODE_FAN = 3
        private const val GREE_MODE_HEAT = 4
        private const val GREE_MODE_ECONO = 5
        private const val GREE_FAN_AUTO = 0
        private const val GREE_FAN_LOW = 1
        private const val GREE_FAN_MEDIUM = 2
        private const val GREE_FAN_HIGH = 3

        // Several bit values repeat across different bytes (0x80 sleep/xFan, 0x04 iFeel/econo,
        // 0x40 swing/wifi), so each has meaning only in its own byte.
        private const val POWER_BIT = 0x08
        private const val TURBO_BIT = 0x10
        private const val LIGHT_BIT = 0x20
        private const val SWING_AUTO_BIT = 0x40
        private const val SLEEP_BIT = 0x80
        private const val XFAN_BIT = 0x80

        private const val SWING_V_AUTO = 0x1
        private const val SWING_V_LAST_POS = 0x0
        private const val SWING_V_MASK = 0xF

        private const val SWING_H_MASK = 0x7
        private const val SWING_H_SHIFT = 0x4
        private const val SWING_H_OFF = 0x0
        private const val SWING_H_MAX_RIGHT = 0x6

        private const val DISPLAY_TEMP_MASK = 0x3
        private const val DISPLAY_TEMP_OFF = 0x0
        private const val DISPLAY_TEMP_OUTSIDE = 0x3
        private const val IFEEL_BIT = 0x04
        private const val MODEL_A_BIT = 0x40
        private const val ECONO_BIT = 0x04
        private const val WIFI_BIT = 0x40
        private const val DEFAULT_FIXED_BYTE_3 = 0x50
        private const val DEFAULT_FIXED_BYTE_5 = 0x20
        private const val DEFAULT_TEMP_INDEX = 0x9
        private const val DEFAULT_LIGHT_AND_FLAGS = 0x20
    }
}
