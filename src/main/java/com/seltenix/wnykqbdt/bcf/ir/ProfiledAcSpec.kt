package com.seltenix.wnykqbdt.bcf.ir

/**
 * 统一描述一种空调红外协议的可配置参数集合。
 *
 * 模式码、风速码、开关机命令、校验方式等细节收拢在这里，供编码器使用。
 */
data class ProfiledAcSpec(
    /**
     * 协议唯一标识。
     *
     * 这个值会写进最终输出的 [IrSignal.origin]。
     */
    val protocolId: String,
    /** 帧首字节，用于表明报文家族。 */
    val prefix: Int,
    /** 协议支持的温度范围。编码前会把输入温度裁剪到这个区间内。 */
    val temperatureRange: IntRange,
    /** AcMode 到协议内模式码的映射表。 */
    val modeCodes: Map<AcMode, Int>,
    /** AcFanSpeed 到协议风速码的映射表。 */
    val fanCodes: Map<AcFanSpeed, Int>,
    /** “关闭摆风”的编码。 */
    val swingOffCode: Int,
    /** “开启摆风”的编码。 */
    val swingOnCode: Int,
    /** 整机开机命令码，会被填入第 2 字节。 */
    val powerOnCommand: Int,
    /** 整机关机命令码，会被填入第 2 字节。 */
    val powerOffCommand: Int,
    /** 第 4 字节中的扩展基础位。 */
    val extensionBase: Int,
    /** 校验和初始种子。 */
    val checksumSeed: Int,
    /** 校验和算法模式，决定 [checksumSeed] 如何参与运算。 */
    val checksumMode: ProfiledChecksumMode,
    /** 位序开关：true 时按 MSB 先发，否则按 LSB 先发。 */
    val msbFirst: Boolean = false,
    /** 帧头 mark 时长。 */
    val headerMark: Int = 4400,
    /** 帧头 space 时长。 */
    val headerSpace: Int = 4400,
    /** 每个数据位前面的 mark 时长。 */
    val bitMark: Int = 560,
    /** 逻辑 1 的 space 时长。 */
    val oneSpace: Int = 1650,
    /** 逻辑 0 的 space 时长。 */
    val zeroSpace: Int = 560,
    /** 整帧收尾后的 gap。 */
    val minGap: Int = 20000,
)
