/*
 * Builds raw infrared timing arrays for NEC, Samsung and LG style remotes. Each public builder
 * packs an address and a command into one data word. buildPulseDistancePattern turns that word
 * into alternating mark and space durations in microseconds. The result is wrapped with a 38 kHz
 * carrier in an IrCommand. NEC and LG commands carry a short repeat burst, while Samsung repeats
 * its full frame. isValidPattern and formatPattern let callers check or print a pattern before it
 * is sent.
 */
package com.seltenix.wnykqbdt.bcf.ir

object IrCodeUtils {
    private const val NEC_LEAD_MARK = 9000
    private const val NEC_LEAD_SPACE = 4500
    private const val NEC_ZERO_SPACE = 560
    private const val NEC_ONE_SPACE = 1690
    private const val NEC_BIT_MARK = 560
    private const val NEC_REPEAT_SPACE = 2250
    private const val DEFAULT_FREQUENCY = 38000

    private const val SAMSUNG_HEADER_MARK = 4500
    private const val SAMSUNG_HEADER_SPACE = 4500
    private const val SAMSUNG_ZERO_SPACE = 560
    private const val SAMSUNG_ONE_SPACE = 1690
    private const val SAMSUNG_BIT_MARK = 560

    private const val LG_HEADER_MARK = 9000
    private const val LG_HEADER_SPACE = 4200
    private const val LG_ZERO_SPACE = 550
    private const val LG_ONE_SPACE = 1580
    private const val LG_BIT_MARK = 500
    private const val LG_REPEAT_SPACE = 2250

    /**
     * The repeat pattern is dropped, since PalmIrCommand is built only from the name, frequency
     * and main pattern.
     */
    fun buildNecCommand(name: String, address: Int, command: Int): PalmIrCommand {
        return toPalmCommand(buildNecIrCommand(name, address, command))
    }

    fun buildNecIrCommand(name: String, address: Int, command: Int): IrCommand {
        return IrCommand(
            name = name,
            frequency = DEFAULT_FREQUENCY,
            pattern = buildNecPattern(address, command),
            repeatPattern = buildNecRepeatPattern()
        )
    }

    /**
     * The same array serves as pattern and repeatPattern, so every repeat resends the whole 32-bit
     * frame instead of a short burst.
     */
    fun buildSamsungIrCommand(name: String, address: Int, command: Int): IrCommand {
        val samsungPattern = buildPulseDistancePattern(
            headerMark = SAMSUNG_HEADER_MARK,
            headerSpace = SAMSUNG_HEADER_SPACE,
            bitMark = SAMSUNG_BIT_MARK,
            oneSpace = SAMSUNG_ONE_SPACE,
            zeroSpace = SAMSUNG_ZERO_SPACE,
            data = buildSamsungRawData(address, command),
            bits = 32,
            msbFirst = false
        )
        return IrCommand(
            name = name,
            frequency = DEFAULT_FREQUENCY,
            pattern = samsungPattern,
            repeatPattern = samsungPattern
        )
    }

    /**
     * LG frames are 28 bits sent MSB first: 8 address bits, 16 command bits and a 4-bit checksum.
     * The repeat burst uses NEC_BIT_MARK rather than LG_BIT_MARK.
     */
    fun buildLgIrCommand(name: String, address: Int, command: Int): IrCommand {
        return IrCommand(
            name = name,
            frequency = DEFAULT_FREQUENCY,
            pattern = buildPulseDistancePattern(
                headerMark = LG_HEADER_MARK,
                headerSpace = LG_HEADER_SPACE,
                bitMark = LG_BIT_MARK,
                oneSpace = LG_ONE_SPACE,
                zeroSpace = LG_ZERO_SPACE,
                data = buildLgRawData(address, command),
                bits = 28,
                msbFirst = true
            ),
            repeatPattern = buildNecRepeatPattern(
                headerMark = LG_HEADER_MARK,
                repeatSpace = LG_REPEAT_SPACE,
                bitMark = NEC_BIT_MARK
            )
        )
    }

    /**
     * Only the low 8 bits of each input are kept, and each byte is followed by its bitwise
     * inverse. For example, address 0x04 and command 0x08 give data 0xF708FB04, which is sent low
     * bit first.
     */
    fun buildNecPattern(address: Int, command: Int): IntArray {
        val normalizedAddress = address and 0xFF
        val normalizedCommand = command and 0xFF
        val data = (
            normalizedAddress.toLong() or
                ((normalizedAddress.inv() and 0xFF).toLong() shl 8) or
                (normalizedCommand.toLong() shl 16) or
                ((normalizedCommand.inv() and 0xFF).toLong() shl 24)
        )
        return buildPulseDistancePattern(
            headerMark = NEC_LEAD_MARK,
            headerSpace = NEC_LEAD_SPACE,
            bitMark = NEC_BIT_MARK,
            oneSpace = NEC_ONE_SPACE,
            zeroSpace = NEC_ZERO_SPACE,
            data = data,
            bits = 32,
            msbFirst = false
        )
    }

    /**
     * The repeat burst is only a header mark, a shorter space and one closing mark, with no data
     * bits.
     */
    fun buildNecRepeatPattern(
        headerMark: Int = NEC_LEAD_MARK,
        repeatSpace: Int = NEC_REPEAT_SPACE,
        bitMark: Int = NEC_BIT_MARK
    ): IntArray {
        return intArrayOf(
            headerMark,
            repeatSpace,
            bitMark
        )
    }

    /**
     * Rejects null, empty arrays and any zero or negative duration; the array length is not
     * checked.
     */
    fun isValidPattern(pattern: IntArray?): Boolean {
        if (pattern == null || pattern.isEmpty()) {
            return false
        }
        return pattern.all { it > 0 }
    }

    fun formatPattern(pattern: IntArray): String {
        return pattern.joinToString(prefix = "[", postfix = "]")
    }

    /**
     * The output length is 2 * bits + 3: a header mark and space, a mark-space pair for each bit,
     * and a trailing mark that closes the last space. For example, 32 bits yield 67 entries.
     */
    private fun buildPulseDistancePattern(
        headerMark: Int,
        headerSpace: Int,
        bitMark: Int,
        oneSpace: Int,
        zeroSpace: Int,
        data: Long,
        bits: Int,
        msbFirst: Boolean
    ): IntArray {
        val segments = ArrayList<Int>()
        segments.add(headerMark)
        segments.add(headerSpace)

        // Only the lowest `bits` bits of data are read, and any higher bits are ignored.
        val bitOrder = if (msbFirst) {
            ((bits - 1) downTo 0)
        } else {
            (0 until bits)
        }

        for (bitIndex in bitOrder) {
            val bit = ((data shr bitIndex) and 0x1L).toInt()
            segments.add(bitMark)
            segments.add(if (bit == 1) oneSpace else zeroSpace)
        }
        segments.add(bitMark)
        return segments.toIntArray()
    }

    private fun toPalmCommand(command: IrCommand): PalmIrCommand {
        return PalmIrCommand(
            name = command.name,
            frequency = command.frequency,
            pattern = command.pattern
        )
    }

    private fun buildLgRawData(address: Int, command: Int): Long {
        val data = command and 0xFFFF
        // The checksum is the sum of the four command nibbles cut to 4 bits. For example, command
        // 0x0088 sums 0+0+8+8 = 16, which masks to 0.
        val checksum = ((data and 0x000F) +
            ((data shr 4) and 0x000F) +
            ((data shr 8) and 0x000F) +
            ((data shr 12) and 0x000F)) and 0x000F
        // The address goes in bits 20-27, the command in bits 4-19 and the checksum in bits 0-3,
        // which fills exactly the 28 bits buildLgIrCommand reads.
        return ((address and 0xFF).toLong() shl 20) or
            ((data.toLong() and 0xFFFFL) shl 4) or
            checksum.toLong()
    }

    private fun buildSamsungRawData(address: Int, command: Int): Long {
        // A one-byte address is repeated in both bytes, so 0x07 becomes 0x0707. A wider address is
        // used as a 16-bit value as given.
        val device = if ((address and 0xFF00) == 0) {
            (address and 0xFF) or ((address and 0xFF) shl 8)
        } else {
            address and 0xFFFF
        }
        // A one-byte command gets its inverse in the upper byte, so 0x02 becomes 0xFD02. Otherwise
        // the low 16 bits are used as they are.
        val commandWord = if ((command and 0xFF00) == 0) {
            (command and 0xFF) or (((command and 0xFF).inv() and 0xFF) shl 8)
        } else {
            command and 0xFFFF
        }
        // Device fills the low 16 bits and the command word the high 16, and since the pattern is
        // sent LSB-first the device goes out first.
        return ((commandWord and 0xFFFF).toLong() shl 16) or (device and 0xFFFF).toLong()
    }
}
