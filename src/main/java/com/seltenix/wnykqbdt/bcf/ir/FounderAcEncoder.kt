package com.seltenix.wnykqbdt.bcf.ir

/**
 * 方正空调协议实现，基于 profiled 流水线编码。
 */
class FounderAcEncoder(
    profileTag: Int = 20,
) : ProfiledAcEncoder(
        brand = AcBrand.FOUNDER,
        profileTag = profileTag,
        displayLabel = "方正空调",
        spec =
            ProfiledAcSpec(
                protocolName = "founder8",
                frameBits = 240,
                temperatureRange = 16..30,
                modeBits =
                    mapOf(
                        AcMode.AUTO to 0,
                        AcMode.COOL to 1,
                        AcMode.DRY to 4,
                        AcMode.FAN to 3,
                        AcMode.HEAT to 2,
                    ),
                fanBits =
                    mapOf(
                        AcFanSpeed.AUTO to 0,
                        AcFanSpeed.LOW to 1,
                        AcFanSpeed.MEDIUM to 2,
                        AcFanSpeed.HIGH to 3,
                    ),
                fanByteIndex = 0,
                fanShift = 2,
                powerByte = 0x81,
                swingOnByte = 0x80,
                tempByteIndex = 12,
                modeByteIndex = 15,
                checksumMode = ProfiledChecksumMode.NIBBLE_SUM,
                true,
            ),
    )
