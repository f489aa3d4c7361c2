/*
 * Configures the shared profiled encoder for Dell units: protocol id "dell8", temperatures 17 to
 * 30, power-on 82 and power-off 80, swing on 0x02, and an additive checksum seeded with 0x17, with
 * msbFirst set.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * Fan codes do not rise with speed here: MEDIUM is 0x3 while HIGH is 0x2.
 */
class DellAcEncoder(profileTag: Int = 0x11) : ProfiledAcEncoder(
    brand = AcBrand.DELL,
    profileTag = profileTag,
    label = "戴尔空调",
    spec = ProfiledAcSpec(
        protocolId = "dell8",
        prefix = 212,
        temperatureRange = 17..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0x0,
            AcMode.COOL to 0x1,
            AcMode.DRY to 0x3,
            AcMode.FAN to 0x2,
            AcMode.HEAT to 0x4
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0x0,
            AcFanSpeed.LOW to 0x1,
            AcFanSpeed.MEDIUM to 0x3,
            AcFanSpeed.HIGH to 0x2
        ),
        swingOffCode = 0,
        swingOnCode = 0x02,
        powerOnCommand = 82,
        powerOffCommand = 80,
        extensionBase = 0x18,
        checksumSeed = 0x17,
        checksumMode = ProfiledChecksumMode.ADD,
        msbFirst = true
    )
)
