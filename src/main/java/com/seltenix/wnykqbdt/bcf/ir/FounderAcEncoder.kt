package com.seltenix.wnykqbdt.bcf.ir

/**
 * 方正空调协议实现，基于 profiled 流水线编码。
 */
class FounderAcEncoder(
    profileTag: Int = 20,
) : ProfiledAcEncoder(
        brand = AcBrand.FOUNDER,
        profileTag = profileTag,
        label = "方正空调",
        spec =
            ProfiledAcSpec(
                protocolId = "founder8",
                prefix = 240,
                temperatureRange = 16..30,
                modeCodes =
                    mapOf(
                        AcMode.AUTO to 0,
                        AcMode.COOL to 1,
                        AcMode.DRY to 4,
                        AcMode.FAN to 3,
                        AcMode.HEAT to 2,
                    ),
                fanCodes =
                    mapOf(
                        AcFanSpeed.AUTO to 0,
                        AcFanSpeed.LOW to 1,
                        AcFanSpeed.MEDIUM to 2,
                        AcFanSpeed.HIGH to 3,
                    ),
                swingOffCode = 0,
                swingOnCode = 2,
                powerOnCommand = 0x81,
                powerOffCommand = 0x80,
                extensionBase = 12,
                checksumSeed = 15,
                checksumMode = ProfiledChecksumMode.NIBBLE_SUM,
                msbFirst = true,
            ),
    )
