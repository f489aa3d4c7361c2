/*
 * Turns an air-conditioner state into a 38 kHz infrared mark/space pattern built from six-byte
 * frames, each sent once as-is and once with every bit inverted. encode clamps the state, packs it
 * into a frame whose byte 0 is a checksum over bytes 1 to 5, collects optional follow-up frames,
 * and lays all frames end to end as durations. The MideaProtocolVariant given at construction sets
 * the sensor, beep, sleep, bit-5 and special-command contents of every frame; profileTag feeds bit
 * 5 only when the variant's unknownBit is off. Test hooks expose the frame, its 48-bit packing and
 * the checksum check.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger
import kotlin.experimental.inv

class MideaEncoder(
    private val profileTag: Int = 4,
    private val variant: MideaProtocolVariant = MideaProtocolVariant()
) : BaseAcEncoder(AcBrand.MIDEA, profileTag, "美的空调") {

    /**
     * Incoming temperatures are clamped to this range, and its first value, 17, is the zero point
     * of the temperature byte.
     */
    override val supportedTemperatureRange = 17..30

    override fun encode(state: AcState): IrSignal = encode(state, AcEncodeOptions())

    override fun encode(
        state: AcState,
        options: AcEncodeOptions
    ): IrSignal {
        // One normalized state feeds the frame, the extra-command choice and the log line, so what
        // is logged matches what is sent.
        val normalizedState = normalizeState(state)
        val frameBytes = buildFrameBytes(normalizedState)
        val extraCommands = buildExtraCommands(normalizedState, options)
        val pattern = buildMideaPattern(
            frameBytes = frameBytes,
            extraCommands = extraCommands
        )
        RemoteDiagnosticLogger.log(
            tag = "midea_encoder",
            message = buildString {
                append("profileTag=").append(profileTag)
                append(" flags=").append(variant.flagsSummary())
                append(" state=").append(formatState(normalizedState))
                append(" frameHex=").append(frameBytes.toHexString())
                append(" extra=").append(extraCommands.joinToString("+") { it.label }.ifBlank { "none" })
                append(" patternHash=").append(Integer.toHexString(pattern.contentHashCode()))
            }
        )
        // repeatPattern is the same array as pattern, so a repeat resends the main frame and every
        // extra frame; origin appends the lowercased extra labels joined by "+" when there are
        // any.
        return IrSignal(
            frequency = MIDEA_FREQUENCY,
            pattern = pattern,
            repeatPattern = pattern,
            origin = if (extraCommands.isNotEmpty()) {
                "ac:${brand.name.lowercase()}:midea48+${extraCommands.joinToString("+") { it.label.lowercase() }}"
            } else {
                "ac:${brand.name.lowercase()}:midea48"
            }
        )
    }

    /**
     * Returns the header byte, 0xA1 or 0xA4, by building a whole frame; buildCommandValue below
     * does the same for the primary byte.
     */
    override fun buildAddress(state: AcState): Int = buildFrameBytes(normalizeState(state))[FRAME_HEADER_INDEX].toInt() and 0xFF

    override fun buildCommandValue(state: AcState): Int = buildFrameBytes(normalizeState(state))[FRAME_PRIMARY_INDEX].toInt() and 0xFF

    internal fun encodeFrameBytesForTest(state: AcState): ByteArray {
        return buildFrameBytes(normalizeState(state))
    }

    /**
     * Packs the six bytes into a 48-bit value with the header byte on top, so the result is the
     * same layout rawDataToFrameBytes reads back.
     */
    internal fun encodeRawDataForTest(state: AcState): Long {
        return frameBytesToLong(encodeFrameBytesForTest(state))
    }

    internal fun encodeInvertedRawDataForTest(state: AcState): Long {
        return frameBytesToLong(invertFrameBytes(encodeFrameBytesForTest(state)))
    }

    internal fun isValidChecksumForTest(frame: ByteArray): Boolean {
        // Wrong-sized arrays fail before any checksum is computed, so calcChecksum never indexes
        // past a short frame.
        return frame.size == FRAME_BYTE_COUNT &&
            (frame[FRAME_CHECKSUM_INDEX].toInt() and 0xFF) == calcChecksum(frame)
    }

    private fun normalizeState(state: AcState): AcState {
        // The temperature is clamped from the caller's state, so 35 becomes 30 and 10 becomes 17.
        return state.normalized().copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
    }

    private fun buildFrameBytes(state: AcState): ByteArray {
        // Byte 0 starts as a zero placeholder; the checksum is written only after bytes 1 to 5 are
        // in place.
        return byteArrayOf(
            0,
            buildSensorByte().toByte(),
            buildTimerByte().toByte(),
            buildTemperatureByte(state).toByte(),
            buildPrimaryByte(state).toByte(),
            buildHeaderByte().toByte()
        ).apply {
            this[FRAME_CHECKSUM_INDEX] = calcChecksum(this).toByte()
        }
    }

    private fun buildHeaderByte(): Int {
        // Sensor present gives 0x04 | 0xA0 = 0xA4, otherwise 0x01 | 0xA0 = 0xA1.
        return ((if (variant.sensorTemp != null) MESSAGE_TYPE_FOLLOW_ME else MESSAGE_TYPE_COMMAND) or 0xA0) and 0xFF
    }

    private fun buildPrimaryByte(state: AcState): Int {
        val modeValue = encodeMode(state.mode)
        val fanValue = encodeFan(state.fanSpeed)
        // Tags 5, 7 and above give 1; tags 4, 6 and below 4 give 0.
        val profileBit = (profileTag - 4).coerceIn(0, 3) and 0x01
        // Power is bit 7, sleep bit 6, bit 5 from unknownBit or profileTag, fan bits 3 to 4, mode
        // bits 0 to 2; power on, COOL, HIGH fan, tag 4 gives 0x80 | 0x18 = 0x98.
        return ((if (state.powerOn) 1 else 0) shl POWER_SHIFT) or
            ((modeValue and MODE_MASK) or
                ((fanValue and FAN_MASK) shl FAN_SHIFT) or
                (if (variant.unknownBit) 1 shl UNKNOWN_SHIFT else profileBit shl UNKNOWN_SHIFT) or
                ((if (variant.sleepOn) 1 else 0) shl SLEEP_SHIFT))
    }

    private fun buildTemperatureByte(state: AcState): Int {
        // Stores degrees above 17 in the low five bits with bit 6 set, so 24 gives 7 | 64 = 0x47.
        val encodedTemp = (state.temperature - supportedTemperatureRange.first)
            .coerceIn(0, TEMP_MASK)
        return (encodedTemp and TEMP_MASK) or MIDEA_TEMP_CELSIUS_BASE
    }

    /**
     * A set sensor reading is clamped to 0..37 and also switches the header byte to 0xA4; without
     * one the byte is 0xFF.
     */
    private fun buildSensorByte(): Int =
        variant.sensorTemp?.coerceIn(
            MIDEA_MIN_SENSOR_TEMP_C,
            MIDEA_MAX_SENSOR_TEMP_C
        ) ?: DEFAULT_SENSOR_BYTE

    /**
     * Beep enabled sends 0x7F, disabled sends 0xFF.
     */
    private fun buildTimerByte(): Int =
        if (variant.beepDisabled) DEFAULT_TIMER_BYTE else BEEP_ENABLE_MASK

    private fun buildExtraCommands(
        state: AcState,
        options: AcEncodeOptions
    ): List<MideaSpecialCommand> {
        // Swing toggle always comes first, then the variant's special commands, only while power
        // is on; duplicates are kept and each becomes its own frame.
        return buildList {
            if (options.swingToggle) {
                add(MideaSpecialCommand.SWING_V_TOGGLE)
            }
            if (state.powerOn) {
                addAll(variant.specialCommands)
            }
        }
    }

    private fun encodeMode(mode: AcMode): Int = when (mode) {
        AcMode.COOL -> MIDEA_MODE_COOL
        AcMode.DRY -> MIDEA_MODE_DRY
        AcMode.AUTO -> MIDEA_MODE_AUTO
        AcMode.HEAT -> MIDEA_MODE_HEAT
        AcMode.FAN -> MIDEA_MODE_FAN
    }

    private fun encodeFan(fanSpeed: AcFanSpeed): Int = when (fanSpeed) {
        AcFanSpeed.AUTO -> MIDEA_FAN_AUTO
        AcFanSpeed.LOW -> MIDEA_FAN_LOW
        AcFanSpeed.MEDIUM -> MIDEA_FAN_MEDIUM
        AcFanSpeed.HIGH -> MIDEA_FAN_HIGH
    }

    private fun calcChecksum(frame: ByteArray): Int {
        var sum = 0
        // Sums bytes 1 to 5 with each byte bit-reversed; byte 0 is left out, so the placeholder
        // does not matter.
        for (index in FRAME_SENSOR_INDEX until FRAME_BYTE_COUNT) {
            sum += reverseBits(frame[index].toInt() and 0xFF, BITS_PER_BYTE)
        }
        // Two's complement of the low byte, reversed back: a reversed sum of 0x30 gives 0xD0, sent
        // as 0x0B, so all six reversed bytes add to a multiple of 256.
        val inverted = (256 - (sum and 0xFF)) and 0xFF
        return reverseBits(inverted, BITS_PER_BYTE)
    }

    private fun buildMideaPattern(
        frameBytes: ByteArray,
        extraCommands: List<MideaSpecialCommand> = emptyList()
    ): IntArray {
        // Each phase is exactly 100 entries (2 header, 96 bit, 2 trailer) and each frame has two
        // phases, so the list never grows.
        val pattern = ArrayList<Int>((extraCommands.size + 1) * 2 * PHASE_PATTERN_SIZE)

        appendMideaCommand(
            builder = pattern,
            commandBytes = frameBytes,
            addMessageGap = extraCommands.isNotEmpty()
        )

        // Every frame except the last gets the long gap, so the pattern ends on the plain 5600
        // trailer.
        extraCommands.forEachIndexed { index, command ->
            appendMideaCommand(
                builder = pattern,
                commandBytes = rawDataToFrameBytes(command.rawData),
                addMessageGap = index < extraCommands.lastIndex
            )
        }

        return pattern.toIntArray()
    }

    private fun appendMideaCommand(
        builder: MutableList<Int>,
        commandBytes: ByteArray,
        addMessageGap: Boolean
    ) {
        appendMideaPhase(builder, commandBytes)
        appendMideaPhase(builder, invertFrameBytes(commandBytes))
        if (addMessageGap) {
            // Lengthens the inverted phase's trailing space from 5600 to 105600 instead of adding
            // a new entry, keeping mark/space pairs aligned.
            builder[builder.lastIndex] += MIDEA_COMMAND_GAP
        }
    }

    private fun appendMideaPhase(builder: MutableList<Int>, commandBytes: ByteArray) {
        builder.add(MIDEA_HEADER_MARK)
        builder.add(MIDEA_HEADER_SPACE)
        // Bytes go out from index 5 down to 0, so the header byte leads and the checksum is sent
        // last.
        for (index in commandBytes.indices.reversed()) {
            appendByteLsbFirst(builder, commandBytes[index].toInt() and 0xFF)
        }
        builder.add(MIDEA_BIT_MARK)
        builder.add(MIDEA_MIN_GAP)
    }

    private fun appendByteLsbFirst(builder: MutableList<Int>, value: Int) {
        repeat(BITS_PER_BYTE) { bitIndex ->
            builder.add(MIDEA_BIT_MARK)
            // A 1 bit is a 560 mark with a 1680 space, a 0 bit a 560 mark with a 560 space.
            builder.add(if ((value shr bitIndex) and 0x01 == 1) MIDEA_ONE_SPACE else MIDEA_ZERO_SPACE)
        }
    }

    // The last byte of the frame becomes the most significant byte of the result.
    private fun frameBytesToLong(frame: ByteArray): Long {
        var result = 0L
        for (index in frame.indices.reversed()) {
            result = (result shl BITS_PER_BYTE) or (frame[index].toLong() and 0xFF)
        }
        return result
    }

    private fun invertFrameBytes(frame: ByteArray): ByteArray {
        // Inverts every bit of each byte for the second phase, so 0xA1 becomes 0x5E.
        return ByteArray(frame.size) { index -> frame[index].inv() }
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature}," +
            "fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /**
     * Prints index 0 first, so the checksum leads the logged hex and the header byte ends it.
     */
    private fun ByteArray.toHexString(): String = joinToString(separator = "") { value ->
        (value.toInt() and 0xFF).toString(16).padStart(2, '0')
    }

    private fun MideaProtocolVariant.flagsSummary(): String {
        return listOf(
            "unknown=$unknownBit",
            "sleep=$sleepOn",
            "sensor=${sensorTemp ?: "off"}",
            "beepDisabled=$beepDisabled",
            "special=${specialCommands.joinToString("+") { it.label }.ifBlank { "none" }}"
        ).joinToString(",")
    }

    private fun reverseBits(value: Int, width: Int): Int {
        var remaining = value
        var result = 0
        // Reads value from its lowest bit and shifts it into result from the top, so 0x01 at width
        // 8 gives 0x80 and bits above width are ignored.
        repeat(width) {
            result = (result shl 1) or (remaining and 0x01)
            remaining = remaining ushr 1
        }
        return result
    }

    companion object {
        private const val FRAME_BYTE_COUNT = 6
        private const val FRAME_CHECKSUM_INDEX = 0
        private const val FRAME_SENSOR_INDEX = 1
        private const val FRAME_TIMER_INDEX = 2
        private const val FRAME_TEMP_INDEX = 3
        private const val FRAME_PRIMARY_INDEX = 4
        private const val FRAME_HEADER_INDEX = 5
        private const val BITS_PER_BYTE = 8
        private const val HEADER_NIBBLE = 20
        private const val MESSAGE_TYPE_COMMAND = 0b0001
        private const val MESSAGE_TYPE_FOLLOW_ME = 0b0100
        private const val MODE_MASK = 0x07
        private const val FAN_MASK = 0x03
        private const val FAN_SHIFT = 3
        private const val UNKNOWN_SHIFT = 5
        private const val SLEEP_SHIFT = 6
        private const val POWER_SHIFT = 7
        private const val TEMP_MASK = 0x1F
        private const val MIDEA_TEMP_CELSIUS_BASE = 64
        private const val DEFAULT_SENSOR_BYTE = 0xFF
        private const val DEFAULT_TIMER_BYTE = 0xFF
        private const val BEEP_ENABLE_MASK = 0x7F
        private const val MIDEA_FREQUENCY = 38_000
        private const val MIDEA_HEADER_MARK = 4_500
        private const val MIDEA_HEADER_SPACE = 4_500
        private const val MIDEA_BIT_MARK = 560
        private const val MIDEA_ZERO_SPACE = 560
        private const val MIDEA_ONE_SPACE = 1_680
        private const val MIDEA_MIN_GAP = 5_600
        private const val MIDEA_COMMAND_GAP = 100_000
        private const val PHASE_PATTERN_SIZE = 100
        private const val MIDEA_MIN_SENSOR_TEMP_C = 0
        private const val MIDEA_MAX_SENSOR_TEMP_C = 37
        private const val MIDEA_MODE_COOL = 0
        private const val MIDEA_MODE_DRY = 1
        private const val MIDEA_MODE_AUTO = 2
        private const val MIDEA_MODE_HEAT = 3
        private const val MIDEA_MODE_FAN = 4
        private const val MIDEA_FAN_AUTO = 0
        private const val MIDEA_FAN_LOW = 1
        private const val MIDEA_FAN_MEDIUM = 2
        private const val MIDEA_FAN_HIGH = 3

        /**
         * Reads the lowest byte into index 0, so 0xA1B2C3D4E5F6 becomes F6 E5 D4 C3 B2 A1 with
         * 0xA1 as the header byte; bits above 48 are dropped.
         */
        fun rawDataToFrameBytes(rawData: Long): ByteArray {
            var value = rawData
            return ByteArray(FRAME_BYTE_COUNT) {
                val byte = (value and 0xFF).toByte()
                value = value ushr BITS_PER_BYTE
                byte
            }
        }
    }
}
