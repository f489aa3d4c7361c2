/*
 * Turns an AcState into a 9-byte Haier frame and then into a 38 kHz mark/space IR pattern, writing
 * one diagnostic log line per encode. The state is first normalized and its temperature clamped to
 * 16..30. Small field encoders and the HaierProtocolVariant options then fill each byte, and a
 * byte-sum checksum goes into the last byte. The bytes are expanded MSB first into pulse
 * durations. The clock fields come from variant.currentMinutes, or from seeds derived from
 * profileTag when that is 0, so the frame depends only on the state, profileTag and variant.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import java.util.Locale

class HaierEncoder(
    private val profileTag: Int = 12,
    private val variant: HaierProtocolVariant = HaierProtocolVariant()
) : BaseAcEncoder(AcBrand.HAIER, profileTag, "海尔空调") {

    /**
     * Out-of-range temperatures are clamped twice, in normalizeState and in
     * encodeTemperatureNibble, so 16 maps to nibble 0 and 30 to 14.
     */
    override val supportedTemperatureRange: IntRange = 16..30

    /**
     * The state is normalized once and reused for both the frame and the log, so the logged state
     * is exactly the one encoded.
     */
    override fun encode(state: AcState): IrSignal {
        val normalized = normalizeState(state)
        val frame = buildFrameBytes(normalized)
        val pattern = buildHaierPattern(frame)
        RemoteDiagnosticLogger.log(
            "haier_encoder",
            "profileTag=$profileTag " +
                "flags=${flagsSummary(variant)} " +
                "state=${formatState(normalized)} frameHex=${toHexString(frame)} " +
                "patternHash=${Integer.toHexString(pattern.contentHashCode())}"
        )
        return IrSignal(
            frequency = HAIER_FREQUENCY,
            pattern = pattern,
            origin = "ac:${brand.name.lowercase(Locale.ROOT)}:haier9"
        )
    }

    /**
     * A whole frame is built just to read byte 0, which is the fixed prefix constant, so the
     * result does not vary with state.
     */
    override fun buildAddress(state: AcState): Int =
        buildFrameBytes(normalizeState(state))[0].toInt() and 0xFF

    /**
     * Byte 1 holds the command in its low nibble and the temperature nibble in its high nibble.
     * For example, power on, COOL, 25 °C, auto fan, no swing and no override give command 1 and
     * nibble 9, so 0x91.
     */
    override fun buildCommandValue(state: AcState): Int =
        buildFrameBytes(normalizeState(state))[1].toInt() and 0xFF

    internal fun encodeFrameBytesForTest(state: AcState): ByteArray =
        buildFrameBytes(normalizeState(state))

    /**
     * The size is checked first, so a frame of the wrong length returns false without being
     * summed.
     */
    internal fun isValidChecksumForTest(frame: ByteArray): Boolean =
        frame.size == FRAME_BYTE_COUNT && validChecksum(frame)

    /**
     * The temperature is taken from the incoming state rather than from normalized() and clamped,
     * so 35 becomes 30.
     */
    private fun normalizeState(state: AcState): AcState {
        val normalized = state.normalized()
        return normalized.copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
    }

    private fun buildFrameBytes(state: AcState): ByteArray {
        // An override replaces the derived command whatever the state is.
        val command = variant.commandOverride ?: encodeCommand(state)
        val temperature = encodeTemperatureNibble(state.temperature)
        val swing = variant.swing ?: encodeSwing(state.swingMode())
        val fan = encodeFan(state.fanSpeed)
        val mode = encodeMode(state)
        val frame = ByteArray(FRAME_BYTE_COUNT)
        frame[0] = HAIER_PREFIX.toByte()
        frame[1] = (command or (temperature shl 4)).toByte()
        // Byte 2 packs the hour into bits 0-4, a fixed bit 5 and swing into bits 6-7. With the
        // default seed hour 12 and swing 3 this is 12 | 0x20 | 0xC0 = 0xEC.
        frame[2] = ((currentHour() and CLOCK_HOUR_MASK) or DEFAULT_CLOCK_AND_SWING or (swing shl SWING_SHIFT)).toByte()
        // With currentMinutes 0 this is 0, and 605 gives 5.
        frame[3] = currentMinute().toByte()
        frame[4] = (if (variant.healthOn) HEALTH_BIT else DEFAULT_TIMER_FLAGS).toByte()
        // Byte 5 packs the minute seed into bits 0-5 and the fan into bits 6-7. profileTag 12
        // gives 84 & 63 = 20.
        frame[5] = ((profileMinuteSeed() and MINUTE_MASK) or (fan shl FAN_SHIFT)).toByte()
        // Byte 6 packs the on-hour seed into bits 0-4 and the mode from bit 5 up. profileTag 12
        // gives 36 & 31 = 4.
        frame[6] = ((profileOnHourSeed() and CLOCK_HOUR_MASK) or (mode shl MODE_SHIFT)).toByte()
        // The sleep bit follows the variant's sleep option alone, whatever the mode.
        frame[7] = (
            if (variant.sleepOn) SLEEP_BIT
            else DEFAULT_OFF_HOURS
        ).toByte()
        // This must run after bytes 0-7 are final, because the checksum sums them.
        applyChecksum(frame)
        return frame
    }

    /**
     * The order of checks sets the priority. For example, power on, swing off, fan LOW and 28 °C
     * yield the fan command 3, not temp up.
     */
    private fun encodeCommand(state: AcState): Int = when {
        !state.powerOn -> HAIER_CMD_OFF
        state.swingOn -> HAIER_CMD_SWING
        state.fanSpeed != AcFanSpeed.AUTO -> HAIER_CMD_FAN
        state.temperature > HAIER_DEFAULT_TEMP -> HAIER_CMD_TEMP_UP
        state.temperature < HAIER_DEFAULT_TEMP -> HAIER_CMD_TEMP_DOWN
        state.mode != AcMode.COOL -> HAIER_CMD_MODE
        else -> HAIER_CMD_ON
    }

    private fun encodeTemperatureNibble(temperature: Int): Int {
        val clamped = temperature.coerceIn(supportedTemperatureRange)
        return (clamped - supportedTemperatureRange.first) and TEMP_MASK
    }

    private fun encodeMode(state: AcState): Int {
        // Power-off always sends auto mode, whatever state.mode says.
        if (!state.powerOn) return HAIER_MODE_AUTO
        return when (state.mode) {
            AcMode.AUTO -> HAIER_MODE_AUTO
            AcMode.COOL -> HAIER_MODE_COOL
            AcMode.DRY -> HAIER_MODE_DRY
            AcMode.HEAT -> HAIER_MODE_HEAT
            AcMode.FAN -> HAIER_MODE_FAN
        }
    }

    private fun encodeFan(fanSpeed: AcFanSpeed): Int = when (fanSpeed) {
        AcFanSpeed.AUTO -> HAIER_FAN_AUTO
        AcFanSpeed.LOW -> HAIER_FAN_LOW
        AcFanSpeed.MEDIUM -> HAIER_FAN_MEDIUM
        AcFanSpeed.HIGH -> HAIER_FAN_HIGH
    }

    private fun encodeSwing(mode: AcSwingMode): Int = when (mode) {
        AcSwingMode.OFF -> HAIER_SWING_OFF
        AcSwingMode.ON -> HAIER_SWING_CHANGE
    }

    private fun applyChecksum(frame: ByteArray) {
        frame[CHECKSUM_BYTE_INDEX] = calcChecksum(frame).toByte()
    }

    private fun validChecksum(frame: ByteArray): Boolean {
        val expected = frame[CHECKSUM_BYTE_INDEX].toInt() and 0xFF
        return expected == calcChecksum(frame)
    }

    /**
     * The checksum is the sum of bytes 0-7 modulo 256, so bytes totalling 300 give 44.
     */
    private fun calcChecksum(frame: ByteArray): Int {
        var sum = 0
        for (i in 0 until CHECKSUM_BYTE_INDEX) {
            sum = (sum + (frame[i].toInt() and 0xFF)) and 0xFF
        }
        return sum
    }

    private fun buildHaierPattern(frame: ByteArray): IntArray {
        // The capacity covers the header pair, two entries per bit, and the trailing mark and gap:
        // 2 + 144 + 2 = 148 for 9 bytes.
        val pattern = ArrayList<Int>(2 + frame.size * BITS_PER_BYTE * 2 + 2)
        pattern += HAIER_HEADER_MARK
        pattern += HAIER_HEADER_SPACE
        appendBytesMsbFirst(pattern, frame)
        // The closing mark ends the last bit's space before the long gap.
        pattern += HAIER_BIT_MARK
        pattern += HAIER_MIN_GAP
        return pattern.toIntArray()
    }

    private fun appendBytesMsbFirst(pattern: MutableList<Int>, payload: ByteArray) {
        payload.forEach { byte ->
            val value = byte.toInt() and 0xFF
            // Bits go highest first, so 0x80 sends one one-space followed by seven zero-spaces.
            for (bit in 7 downTo 0) {
                pattern += HAIER_BIT_MARK
                pattern += if (((value ushr bit) and 1) == 1) HAIER_ONE_SPACE else HAIER_ZERO_SPACE
            }
        }
    }

    private fun profileHourSeed(): Int = profileTag and CLOCK_HOUR_MASK

    private fun profileMinuteSeed(): Int = (profileTag * 7) and MINUTE_MASK

    private fun profileOnHourSeed(): Int = (profileTag * 3) and CLOCK_HOUR_MASK

    private fun currentHour(): Int {
        // A value of 0 means no time was given, so a real midnight cannot be sent and the hour
        // falls back to the profile seed.
        if (variant.currentMinutes == 0) return profileHourSeed()
        // The minutes are clamped to 0..1439, so 605 gives hour 10 and any negative value gives
        // hour 0.
        return (variant.currentMinutes.coerceIn(0, MAX_MINUTES_PER_DAY) / MINUTES_PER_HOUR) and CLOCK_HOUR_MASK
    }

    private fun currentMinute(): Int =
        variant.currentMinutes.coerceIn(0, MAX_MINUTES_PER_DAY) % MINUTES_PER_HOUR

    private fun formatState(state: AcState): String =
        "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"

    private fun toHexString(bytes: ByteArray): String {
        // Each byte becomes two lowercase hex digits, so 0x0a prints as "0a".
        return bytes.joinToString(separator = "") { byte -> (byte.toInt() and 0xFF).toString(16).padStart(2, '0') }
    }

    private fun flagsSummary(variant: HaierProtocolVariant): String = buildString {
        append("time=").append(variant.currentMinutes)
        append(",health=").append(variant.healthOn)
        append(",sleep=").append(variant.sleepOn)
        // "state" marks a field that is derived from AcState rather than overridden.
        append(",swing=").append(variant.swing ?: "state")
        append(",command=").append(variant.commandOverride ?: "state")
    }

    companion object {
        private const val HAIER_FREQUENCY = 38_000

        private const val HAIER_HEADER_MARK = 3000
        private const val HAIER_HEADER_SPACE = 4300
        private const val HAIER_BIT_MARK = 520
        private const val HAIER_ONE_SPACE = 1650
        private const val HAIER_ZERO_SPACE = 650
        private const val HAIER_MIN_GAP = 150_000

        private const val BITS_PER_BYTE = 8

        private const val FRAME_BYTE_COUNT = 9
        private const val CHECKSUM_BYTE_INDEX = 8

        private const val CLOCK_HOUR_MASK = 0b11111
        private const val MINUTE_MASK = 0b111111
        private const val TEMP_MASK = 0b1111
        private const val DEFAULT_CLOCK_AND_SWING = 0b00100000
        private const val HEALTH_BIT = 1 shl 5
        private const val SWING_SHIFT = 6
        private const val FAN_SHIFT = 6
        private const val MODE_SHIFT = 5
        private const val SLEEP_BIT = 1 shl 6
        private const val DEFAULT_TIMER_FLAGS = 0
        private const val DEFAULT_OFF_HOURS = 0
        private const val DEFAULT_ON_MINS = 0
        private const val UNKNOWN_BIT_SHIFT = 5
        private const val UNKNOWN_BIT = 0x01

        private const val MINUTES_PER_HOUR = 60
        /**
         * This is 1439, the last minute of a day.
         */
        private const val MAX_MINUTES_PER_DAY = 23 * 60 + 59

        private const val HAIER_PREFIX = 0xa5
        private const val HAIER_DEFAULT_TEMP = 25

        /** Explicit swing-change value for [HaierProtocolVariant.swing]. */
        const val SWING_CHANGE_VALUE = 3

        private const val HAIER_CMD_OFF = 0
        private const val HAIER_CMD_ON = 1
        private const val HAIER_CMD_MODE = 2
        private const val HAIER_CMD_FAN = 3
        private const val HAIER_CMD_SWING = 13
        private const val HAIER_CMD_TEMP_UP = 6
        private const val HAIER_CMD_TEMP_DOWN = 7

        private const val HAIER_MODE_AUTO = 0
        private const val HAIER_MODE_COOL = 1
        private const val HAIER_MODE_DRY = 2
        private const val HAIER_MODE_HEAT = 3
        private const val HAIER_MODE_FAN = 4

        private const val HAIER_FAN_AUTO = 0
        private const val HAIER_FAN_LOW = 1
        private const val HAIER_FAN_MEDIUM = 2
        private const val HAIER_FAN_HIGH = 3

        /** Explicit swing-up value for [HaierProtocolVariant.swing]. */
        const val SWING_UP_VALUE = 1
        /** Explicit swing-down value for [HaierProtocolVariant.swing]. */
        const val SWING_DOWN_VALUE = 2
        const val SWING_OFF_VALUE = 0
        const val CMD_HEALTH_VALUE = 12
        const val CMD_SLEEP_VALUE = 8
        private const val HAIER_SWING_OFF = 0
        private const val HAIER_SWING_CHANGE = 3
    }
}
