/*
 * Supplies a fixed profile to ProfiledAcEncoder as data: a 16..30 °C range, tables that turn each
 * AcMode and AcFanSpeed into a small numeric code, swing and power command codes, an extension
 * base, and an XOR checksum with its seed. The profile tag defaults to 18 and can be overridden.
 */
package com.seltenix.wnykqbdt.bcf.ir

class AirmateAcEncoder(profileTag: Int = 18) : ProfiledAcEncoder(
    brand = AcBrand.AIRMATE,
    profileTag = profileTag,
    label = "艾美特空调",
    spec = ProfiledAcSpec(
        protocolId = "airmate8",
        prefix = 169,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 3,
            AcMode.HEAT to 5
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        swingOffCode = 0,
        swingOnCode = 0b00000001,
        powerOnCommand = 0b01100001,
        powerOffCommand = 0b01100000,
        extensionBase = 0b00000000,
        checksumSeed = 0b00101001,
        checksumMode = ProfiledChecksumMode.XOR
    )
)
