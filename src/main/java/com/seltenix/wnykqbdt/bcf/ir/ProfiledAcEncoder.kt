/*
 * Turns an AcState into an infrared signal for air conditioners whose protocol details come from a
 * ProfiledAcSpec. encode clamps the temperature to the spec's range and packs the state into an
 * 8-byte frame that ends in a checksum and its bitwise inverse. It then derives a repeat frame by
 * flipping one bit of the power byte and recomputing the checksum, and expands both frames into
 * mark/space duration arrays at 38 kHz. buildAddress and buildCommandValue rebuild the same frame
 * and read single bytes from it, and encode logs each frame to the remote diagnostic logger before
 * returning the signal.
 */
package com.seltenix.wnykqbdt.bcf.ir

import com.seltenix.wnykqbdt.bcf.diagnostics.RemoteDiagnosticLogger

/**
 * 可配置的空调编码基类。
 *
 * 协议差异通过 [ProfiledAcSpec] 描述：
 * - 模式/风速编码表
 * - 开关机与摆风命令
 * - 温度位映射
 * - 校验与帧扩展方式
 */
abstract class ProfiledAcEncoder(
    brand: AcBrand,
    private val profileTag: Int,
    label: String,
    private val spec: ProfiledAcSpec
) : BaseAcEncoder(brand, profileTag, label) {
    /**
     * The same range both clamps the input temperature and supplies the base that the temperature
     * offset is measured from.
     */
    override val supportedTemperatureRange: IntRange = spec.temperatureRange

    override fun encode(state: AcState): IrSignal {
        // Normalizing first keeps the temperature inside the range, so the offset computed in
        // buildFrameBytes is never negative.
        val normalizedState = normalizeState(state)
        val frame = buildFrameBytes(normalizedState)
        val repeatFrame = buildRepeatFrame(frame)
        RemoteDiagnosticLogger.log(
            tag = "profiled_ac_encoder",
            message = "brand=${brand.name} protocol=${spec.protocolId} " +
                "profileTag=$profileTag " +
                "state=${formatState(normalizedState)} " +
                "frameHex=${frame.toHexString()} repeatHex=${repeatFrame.toHexString()} " +
                "patternHash=${buildPattern(frame).contentHashCode().toUInt().toString(16)}"
        )
        return IrSignal(
            frequency = FREQUENCY,
            pattern = buildPattern(frame),
            repeatPattern = buildPattern(repeatFrame),
            origin = "ac:${brand.name.lowercase()}:${spec.protocolId}"
        )
    }

    /** 返回帧首字节（前缀）作为地址值；完整信号由 [encode] 生成。 */
    override fun buildAddress(state: AcState): Int = buildFrameBytes(normalizeState(state))[0].toInt() and 0xFF

    /** 返回帧第 2 字节（电源命令）作为命令值；完整信号由 [encode] 生成。 */
    override fun buildCommandValue(state: AcState): Int = buildFrameBytes(normalizeState(state))[2].toInt() and 0xFF

    /** 测试用辅助方法，返回规范化状态对应的帧字节。 */
    internal fun encodeFrameBytesForTest(state: AcState): ByteArray = buildFrameBytes(normalizeState(state))

    private fun normalizeState(state: AcState): AcState {
        val normalized = state.normalized()
        // 温度取自原始状态，裁剪到支持范围内
        return normalized.copy(temperature = state.temperature.coerceIn(supportedTemperatureRange))
    }

    /**
     * 根据统一的 [ProfiledAcSpec] 构造 8 字节的空调帧。
     *
     * 帧结构：
     * 0. 协议家族前缀
     * 1. profile 标记（加 0x40）
     * 2. 开关/电源命令
     * 3. 模式 + 风速 + 温度低位
     * 4. 摆风 + 扩展标志 + 温度高位 + profile 标记
     * 5. 特性位
     * 6. 校验
     * 7. 校验取反
     */
    private fun buildFrameBytes(state: AcState): ByteArray {
        // getValue throws when a key is missing, so the spec's maps must cover every mode, and the
        // fan map must also contain LOW because DRY mode forces it.
        val modePayload = spec.modeCodes.getValue(state.mode)
        val fanPayload = spec.fanCodes.getValue(resolveFan(state))
        // The offset is split across two bytes: range 16..30 with temperature 25 gives offset 9,
        // low bits 9 and 7 = 1 in byte 3, and high bit (9 ushr 3) and 1 = 1 in byte 4.
        val temperatureOffset = state.temperature - supportedTemperatureRange.first
        val temperatureLow = temperatureOffset and 0x07
        val temperatureHigh = (temperatureOffset ushr 3) and 0x01
        val swingPayload = if (state.swingOn) spec.swingOnCode else spec.swingOffCode
        val powerPayload = if (state.powerOn) spec.powerOnCommand else spec.powerOffCommand

        // Byte 1 keeps only the low five bits of profileTag: a tag of 5 or 0x25 both give 0x45.
        // Bytes 6 and 7 start at zero and are filled after the checksum is known.
        val frame = byteArrayOf(
            spec.prefix.toByte(),
            ((profileTag and 0x1F) + 0x40).and(0xFF).toByte(),
            powerPayload.toByte(),
            (((modePayload and 0x07) shl 5) or ((fanPayload and 0x03) shl 3) or temperatureLow).toByte(),
            ((spec.extensionBase)
                or ((swingPayload and 0x03) shl 6)
                or ((temperatureHigh and 0x01) shl 5)
                or (profileTag and 0x0F)).toByte(),
            buildFeatureByte(state, modePayload, fanPayload, swingPayload).toByte(),
            0x00,
            0x00,
        )
        // The checksum reads only bytes 0..5, so it must run after those bytes are set, and the
        // inverse must be written after the checksum it complements.
        frame[CHECKSUM_INDEX] = calcChecksum(frame).toByte()
        frame[INVERSE_INDEX] = (frame[CHECKSUM_INDEX].toInt().inv() and 0xFF).toByte()
        return frame
    }

    /** 除湿模式下强制使用低风。 */
    private fun resolveFan(state: AcState): AcFanSpeed =
        if (state.mode == AcMode.DRY) AcFanSpeed.LOW else state.fanSpeed

    /** 生成空调帧中的特性字节。 */
    private fun buildFeatureByte(
        state: AcState,
        modeCode: Int,
        fanCode: Int,
        swingCode: Int,
    ): Int {
        val powerFlag = if (state.powerOn) 0x80 else 0x00
        val autoFlag = if (state.mode == AcMode.AUTO) 0x20 else 0x00
        // For example, power on, AUTO, mode code 0, fan code 2 and swing code 1 give 0x80 or 0x20
        // or 0 or (2 xor 1) = 0xA3.
        return powerFlag or autoFlag or
            ((modeCode and 0x07) shl 2) or
            ((fanCode xor swingCode) and 0x03)
    }

    /** 根据 spec 中的校验方式计算前 6 字节校验值。 */
    private fun calcChecksum(frame: ByteArray): Int {
        return when (spec.checksumMode) {
            ProfiledChecksumMode.ADD -> {
                // Example: seed 0 and bytes summing to 0x1A5 give a checksum of 0xA5.
                var sum = spec.checksumSeed
                for (index in 0 until CHECKSUM_INDEX) {
                    sum += frame[index].toInt() and 0xFF
                }
                sum and 0xFF
            }

            ProfiledChecksumMode.XOR -> {
                var sum = spec.checksumSeed
                for (index in 0 until CHECKSUM_INDEX) {
                    sum = sum xor (frame[index].toInt() and 0xFF)
                }
                sum and 0xFF
            }

            // The high nibble of the result is the low nibble of the sum, and the low nibble is
            // its complement: a sum of 35 (0x23) gives 0x3C.
            ProfiledChecksumMode.NIBBLE_SUM -> {
                var sum = spec.checksumSeed
                for (index in 0 until CHECKSUM_INDEX) {
                    val value = frame[index].toInt() and 0xFF
                    sum += (value and 0x0F) + ((value ushr 4) and 0x0F)
                }
                ((sum and 0x0F) shl 4) or ((15 - sum) and 0x0F)
            }
        }
    }

    /**
     * 重复帧翻转第 2 字节的 0x08 位，并重新计算校验。
     */
    private fun buildRepeatFrame(frame: ByteArray): ByteArray {
        // Working on a copy leaves the original frame unchanged, because encode still expands it
        // after building the repeat frame.
        val repeatFrame = frame.copyOf()
        // Only bit 3 of the power byte changes; for example, 0x21 becomes 0x29. The checksum and
        // inverse must then be recomputed.
        repeatFrame[2] = (repeatFrame[2].toInt() xor 0x08).toByte()
        repeatFrame[CHECKSUM_INDEX] = calcChecksum(repeatFrame).toByte()
        repeatFrame[INVERSE_INDEX] = (repeatFrame[CHECKSUM_INDEX].toInt().inv() and 0xFF).toByte()
        return repeatFrame
    }

    /** 将字节帧展开成红外脉冲序列。 */
    private fun buildPattern(frame: ByteArray): IntArray {
        // The capacity is exact for 8 bytes: 2 header entries, 128 bit entries (one mark and one
        // space per bit) and 2 trailer entries, for 132 in total.
        val pattern = ArrayList<Int>(frame.size * BITS_PER_BYTE * 2 + 4).apply {
            add(spec.headerMark)
            add(spec.headerSpace)
            frame.forEach { byte -> appendByte(byte.toInt() and 0xFF) }
            add(spec.bitMark)
            add(spec.minGap)
        }
        return pattern.toIntArray()
    }

    /** 按 spec 指定的位序追加 8bit 数据。 */
    private fun ArrayList<Int>.appendByte(value: Int) {
        // With msbFirst set, value 0x01 sends seven zero spaces and then a one space. Otherwise
        // the one space comes first.
        val bitOrder = if (spec.msbFirst) (BITS_PER_BYTE - 1 downTo 0) else (0 until BITS_PER_BYTE)
        bitOrder.forEach { bitIndex ->
            val bit = (value ushr bitIndex) and 0x01
            add(spec.bitMark)
            add(if (bit == 1) spec.oneSpace else spec.zeroSpace)
        }
    }

    /** 调试输出格式化当前状态。 */
    private fun formatState(state: AcState): String {
        return "power=${state.powerOn},mode=${state.mode.name},temp=${state.temperature},fan=${state.fanSpeed.name},swing=${state.swingOn}"
    }

    /** 将帧字节转换为十六进制字符串。 */
    private fun ByteArray.toHexString(): String = joinToString(separator = "") { byte ->
        (byte.toInt() and 0xFF).toString(16).padStart(2, '0')
    }

    /**
     * CHECKSUM_INDEX also bounds the checksum loops, so the checksum always covers exactly the
     * bytes that come before it.
     */
    private companion object {
        /** 当前红外信号载波频率。 */
        const val FREQUENCY = 38_000

        /** 每个字节的位数。 */
        const val BITS_PER_BYTE = 8

        /** 帧内校验字节的固定索引。 */
        const val CHECKSUM_INDEX = 6

        /** 取反校验字节的固定索引。 */
        const val INVERSE_INDEX = 7
    }
}
