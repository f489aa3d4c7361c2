/*
 * Configures the shared profiled AC encoder for Xiaomi units. It sets temperatures of 16 to 30,
 * fixed mode, fan and swing codes, separate power-on and power-off commands, and an additive
 * checksum seeded with 0x33. The profile tag defaults to 14, and callers may pass another.
 */
package com.seltenix.wnykqbdt.bcf.ir

class XiaomiEncoder(profileTag: Int = 14) : ProfiledAcEncoder(
    brand = AcBrand.XIAOMI,
    profileTag = profileTag,
    label = "小米空调",
    spec = ProfiledAcSpec(
        protocolId = "xiaomi8",
        prefix = 166,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 3,
            AcMode.HEAT to 4
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        swingOffCode = 0x00,
        swingOnCode = 0x02,
        powerOnCommand = 0x21,
        powerOffCommand = 0x20,
        extensionBase = 0x08,
        checksumSeed = 0x33,
        checksumMode = ProfiledChecksumMode.ADD
    )
)
