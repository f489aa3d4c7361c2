/*
 * Supplies the profiled encoder with the Epson table: protocol id "epson8", temperatures 17 to 30,
 * power-on 114 and power-off 112, swing on 0x03, and an additive checksum seeded with 0x41.
 */
package com.seltenix.wnykqbdt.bcf.ir

/**
 * profileTag defaults to 0x13 and is passed through unchanged; fan codes skip speed order, with
 * LOW at 0x2 and MEDIUM at 0x1.
 */
class EpsonAcEncoder(profileTag: Int = 0x13) : ProfiledAcEncoder(
    brand = AcBrand.EPSON,
    profileTag = profileTag,
    label = "爱普生空调",
    spec = ProfiledAcSpec(
        protocolId = "epson8",
        prefix = 229,
        temperatureRange = 17..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0x0,
            AcMode.COOL to 0x2,
            AcMode.DRY to 0x1,
            AcMode.FAN to 0x3,
            AcMode.HEAT to 0x4
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0x0,
            AcFanSpeed.LOW to 0x2,
            AcFanSpeed.MEDIUM to 0x1,
            AcFanSpeed.HIGH to 0x3
        ),
        swingOffCode = 0,
        swingOnCode = 0x03,
        powerOnCommand = 114,
        powerOffCommand = 112,
        extensionBase = 0x20,
        checksumSeed = 0x41,
        checksumMode = ProfiledChecksumMode.ADD
    )
)
