/*
 * Encodes an AcState as a sequence of 24-bit Coolix words sent at 38 kHz, and does not use the
 * base class's NEC path. normalizeState clamps the temperature to 17..30. buildCommands picks
 * either the fixed off word, or a state word followed by toggle words chosen by the state, the
 * variant flags and the options. buildCoolixPattern turns the words into one mark/space array,
 * which is returned as both pattern and repeatPattern. buildAddress and buildCommandValue reuse
 * the first word, so callers of the base hooks see bytes matching what is sent.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

class CoolixMideaEncoder(
    private val profileTag: Int = 0x32,
    private val variant: CoolixMideaVariant = CoolixMideaVariant()
) : BaseAcEncoder(
    brand = AcBrand.MIDEA,
    profileTag = profileTag,
    label = "美的Coolix空调"
) {
    /**
     * This range is narrower than the base 16..30, and its 14 values line up one-to-one with the
     * 14 entries of COOLIX_TEMP_MAP.
     */
    override val supportedTemperatureRange: IntRange = 17..30

    override fun encode(state: AcState): IrSignal {
        // Default options add no swing toggle, so only the state and the variant can add extra
        // words.
        return encode(state, AcEncodeOptions())
    }

    override fun encode(state: AcState, options: AcEncodeOptions): IrSignal {
        val normalizedState = normalizeState(state)
        val commands = buildCommands(normalizedState, options)
        val pattern = buildCoolixPattern(commands)
        RemoteDiagnosticLogger.log(
            tag = "coolix_midea_encoder",
            message = "profileTag=$profileTag flags=${variant.flagsSummary()} state=${formatState(normalizedState)} raw=${commands.joinToString("+") { it.toString(16) }} patternHash=${Integer.toHexString(pattern.contentHashCode())}"
        )
        // Because the repeat pattern equals the pattern, any repeat resends the whole word
        // sequence, toggles included.
        return IrSignal(
            frequency = COOLIX_FREQUENCY,
            pattern = pattern,
            repeatPattern = pattern,
            origin = "ac:${brand.name.lowercase()}:coolix24"
        )
    }

    override fun buildAddress(state: AcState): Int {
        // Address and command are derived from the first emitted 24-bit Coolix word (bits 16..23
        // and 0..7), the fixed off word when power is off, so they stay consistent with the pattern.
        val raw = buildCommands(normalizeState(state), AcEncodeOptions()).first()
        return (raw ushr 16) and 0xFF
    }

    override fun buildCommandValue(state: AcState): Int {
        val raw = buildCommands(normalizeState(state), AcEncodeOptions()).first()
        return raw and 0xFF
    }

    private fun normalizeState(state: AcState): AcState {
        return state.normalized().copy(
            temperature = state.temperature.coerceIn(supportedTemperatureRange)
        )
    }

    private fun buildCommands(state: AcState, options: AcEncodeOptions): List<Int> {
        // Power off ignores mode, temperature, options and every variant flag, and sends the off
        // word alone.
        if (!state.powerOn) return listOf(COOLIX_OFF)

        val commands = mutableListOf(buildNormalRaw(state))
        // Swing is sent as a separate toggle word after the state word. Any of the three sources
        // adds it, but only once.
        if (state.swingOn || variant.swingToggle || options.swingToggle) commands += COOLIX_SWING
        if (variant.swingVerticalStep) commands += COOLIX_SWING_V
        if (variant.swingHorizontalToggle) commands += COOLIX_SWING_H
        if (variant.sleepToggle) commands += COOLIX_SLEEP
        if (variant.turboToggle) commands += COOLIX_TURBO
        if (variant.ledToggle) commands += COOLIX_LED
        if (variant.cleanToggle) commands += COOLIX_CLEAN
        return commands
    }

    private fun buildNormalRaw(state: AcState): Int {
        val modeBits = encodeMode(state.mode)
        // FAN mode sends code 0x0E instead of a real temperature code.
        val temperatureBits = if (state.mode == AcMode.FAN) {
            COOLIX_FAN_TEMP_CODE
        } else {
            encodeTemperature(state.temperature)
        }
        // Since encodeMode sends FAN as the DRY code, encodeFan returns 0 for FAN, DRY and AUTO
        // modes, whatever speed was requested.
        val fanBits = encodeFan(state.fanSpeed, modeBits)

        // Layout: bits 0-1 are zero, mode is in bits 2-3, temperature in 4-7, sensor in 8-12, fan
        // in 13-15 and the prefix in 16-23. Example, COOL at 24 °C with HIGH fan: 0xB20000 |
        // 0x2000 | 0x1F00 | 0x40 = 0xB23F40.
        return COOLIX_FIXED_PREFIX or
            ((modeBits and MODE_MASK) shl MODE_SHIFT) or
            ((temperatureBits and TEMP_MASK) shl TEMP_SHIFT) or
            ((fanBits and FAN_MASK) shl FAN_SHIFT) or
            (COOLIX_SENSOR_TEMP_IGNORE shl SENSOR_TEMP_SHIFT)
    }

    private fun encodeMode(mode: AcMode): Int {
        return when (mode) {
            AcMode.COOL -> COOLIX_MODE_COOL
            AcMode.DRY -> COOLIX_MODE_DRY
            AcMode.AUTO -> COOLIX_MODE_AUTO
            AcMode.HEAT -> COOLIX_MODE_HEAT
            AcMode.FAN -> COOLIX_MODE_DRY
        }
    }

    private fun encodeTemperature(temperature: Int): Int {
        // The second clamp keeps the index within 0..13 even for a value that was not normalized.
        val clamped = temperature.coerceIn(supportedTemperatureRange)
        return COOLIX_TEMP_MAP[clamped - supportedTemperatureRange.first]
    }

    private fun encodeFan(fanSpeed: AcFanSpeed, mode: Int): Int {
        return when {
            mode == COOLIX_MODE_DRY || mode == COOLIX_MODE_AUTO -> COOLIX_FAN_AUTO_0
            fanSpeed == AcFanSpeed.AUTO -> COOLIX_FAN_AUTO
            fanSpeed == AcFanSpeed.LOW -> COOLIX_FAN_MIN
            fanSpeed == AcFanSpeed.MEDIUM -> COOLIX_FAN_MED
            else -> COOLIX_FAN_MAX
        }
    }

    private fun buildCoolixPattern(commands: List<Int>): IntArray {
        // Each word produces exactly 100 entries: 2 for the header, 96 for six bytes of 8 bits,
        // and 2 for the trailer.
        val pattern = ArrayList<Int>(commands.size * COOLIX_PATTERN_SIZE)
        commands.forEachIndexed { index, command ->
            appendCoolixCommand(pattern, command)
            if (index < commands.lastIndex) {
                // Between words, the last space is lengthened by 100000 µs instead of a new entry
                // being added. This keeps the array alternating mark and space.
                pattern[pattern.lastIndex] = pattern.last() + COOLIX_COMMAND_GAP
            }
        }
        return pattern.toIntArray()
    }

    private fun appendCoolixCommand(pattern: MutableList<Int>, raw: Int) {
        pattern += COOLIX_HEADER_MARK
        pattern += COOLIX_HEADER_SPACE
        val bytes = intArrayOf(
            (raw ushr 16) and 0xFF,
            (raw ushr 8) and 0xFF,
            raw and 0xFF
        )
        // Each byte is followed by its complement, so 24 bits go out as 48. For example, 0xB2 is
        // sent as 0xB2 then 0x4D.
        bytes.forEach { value ->
            appendByteMsbFirst(pattern, value)
            appendByteMsbFirst(pattern, value.inv() and 0xFF)
        }
        // The trailing mark closes the last bit's space, and the minimum gap then ends the word.
        pattern += COOLIX_BIT_MARK
        pattern += COOLIX_MIN_GAP
    }

    private fun appendByteMsbFirst(pattern: MutableList<Int>, value: Int) {
        // Bits go out highest first. A 1 is a mark plus a space three times as long (1656 vs 552),
        // and a 0 is a mark plus an equal space.
        for (bit in 7 downTo 0) {
            pattern += COOLIX_BIT_MARK
            pattern += if (((value ushr bit) and 0x01) == 1) {
                COOLIX_ONE_SPACE
            } else {
                COOLIX_ZERO_SPACE
            }
        }
    }

    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    private fun CoolixMideaVariant.flagsSummary(): String {
        return listOf(
            "swing=$swingToggle",
            "swingV=$swingVerticalStep",
            "swingH=$swingHorizontalToggle",
            "sleep=$sleepToggle",
            "turbo=$turboToggle",
            "led=$ledToggle",
            "clean=$cleanToggle"
        ).joinToString(",")
    }

    companion object {
        private const val COOLIX_FREQUENCY = 38_000
        private const val COOLIX_HEADER_MARK = 4692
        private const val COOLIX_HEADER_SPACE = 4416
        private const val COOLIX_BIT_MARK = 552
        private const val COOLIX_ZERO_SPACE = 552
        private const val COOLIX_ONE_SPACE = 1656
        private const val COOLIX_MIN_GAP = 5244
        private const val COOLIX_COMMAND_GAP = 100_000
        private const val COOLIX_PATTERN_SIZE = 100

        /**
         * The off, swing and feature words are sent whole; only the state word is built from
         * fields ORed onto the prefix.
         */
        private const val COOLIX_FIXED_PREFIX = 0xB20000
        private const val COOLIX_OFF = 0xB27BE0
        private const val COOLIX_SWING = 0xB26BE0
        private const val COOLIX_SWING_V = 0xB20FE0
        private const val COOLIX_SWING_H = 0xB5F5A2
        private const val COOLIX_SLEEP = 0xB2E003
        private const val COOLIX_TURBO = 0xB5F5A2
        private const val COOLIX_LED = 0xB5F5A5
        private const val COOLIX_CLEAN = 0xB5F5AA

        /**
         * These are two-bit codes at MODE_SHIFT; FAN has no code of its own.
         */
        private const val COOLIX_MODE_COOL = 0
        private const val COOLIX_MODE_DRY = 1
        private const val COOLIX_MODE_AUTO = 2
        private const val COOLIX_MODE_HEAT = 3

        /**
         * These are three-bit codes at FAN_SHIFT: 0 for DRY and AUTO modes, and 5 for an AUTO fan
         * request in COOL or HEAT.
         */
        private const val COOLIX_FAN_AUTO_0 = 0
        private const val COOLIX_FAN_MIN = 4
        private const val COOLIX_FAN_MED = 2
        private const val COOLIX_FAN_MAX = 1
        private const val COOLIX_FAN_AUTO = 5
        private const val COOLIX_FAN_TEMP_CODE = 0x0E
        /**
         * This value sets bits 8-12 to all ones in every state word.
         */
        private const val COOLIX_SENSOR_TEMP_IGNORE = 0x1F

        private const val MODE_SHIFT = 2
        private const val MODE_MASK = 0x03
        private const val TEMP_SHIFT = 4
        private const val TEMP_MASK = 0x0F
        private const val FAN_SHIFT = 13
        private const val FAN_MASK = 0x07
        private const val SENSOR_TEMP_SHIFT = 8

        // Temperature codes indexed from the lowest supported temperature
        private val COOLIX_TEMP_MAP = intArrayOf(
            0x00, 0x01, 0x03, 0x02, 0x06, 0x07, 0x05, 0x04,
            0x0C, 0x0D, 0x09, 0x08, 0x0A, 0x0B
        )
    }
}
