package com.seltenix.wnykqbdt.bcf.ir

/**
 * Profile values are passed straight to ProfiledAcEncoder; AUTO mode and AUTO fan both map to code
 * 0, swing off uses 0 while swing on uses 1, and power on/off use 69/68.
 */
class HisenseAcEncoder(profileTag: Int = 16) : ProfiledAcEncoder(
    brand = AcBrand.HISENSE,
    profileTag = profileTag,
    label = "海信空调",
    spec = ProfiledAcSpec(
        protocolId = "hisense8",
        prefix = 193,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 0x02,
            AcMode.DRY to 0x03,
            AcMode.FAN to 0x04,
            AcMode.HEAT to 0x01
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        swingOffCode = 0,
        swingOnCode = 1,
        powerOnCommand = 69,
        powerOffCommand = 68,
        extensionBase = 4,
        checksumSeed = 11,
        checksumMode = ProfiledChecksumMode.NIBBLE_SUM
    )
)
