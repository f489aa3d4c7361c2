package com.seltenix.wnykqbdt.bcf.ir

/**
 * Profile values are passed straight to ProfiledAcEncoder; AUTO mode and AUTO fan both map to code
 * 0, and power off uses 1 while power on uses 0.
 */
class HisenseAcEncoder(profileTag: Int = 16) : ProfiledAcEncoder(
    brand = AcBrand.HISENSE,
    profileTag = profileTag,
    brandLabel = "海信空调",
    profileSpec = ProfiledAcSpec(
        "hisense8",
        headerMark = 193,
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
        powerOnCode = 0,
        powerOffCode = 1,
        zeroSpace = 69,
        oneSpace = 68,
        modeShift = 4,
        tempShift = 11,
        checksumMode = ProfiledChecksumMode.NIBBLE_SUM
    )
)
