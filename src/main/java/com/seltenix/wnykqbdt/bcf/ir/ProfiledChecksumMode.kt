package com.seltenix.wnykqbdt.bcf.ir

/** 通用空调协议当前支持的校验算法集合。 */
enum class ProfiledChecksumMode {
    /** 将种子与头 6 个字节相加后取低 8 位。 */
    ADD,

    /** 将种子与头 6 个字节做逐字节异或。 */
    XOR,

    /** 对头 6 个字节的高低半字节求和，输出和的低 4 位及其与 15 之差的低 4 位。 */
    NIBBLE_SUM
}
