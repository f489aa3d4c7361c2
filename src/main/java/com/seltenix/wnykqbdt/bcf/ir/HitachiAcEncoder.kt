package com.seltenix.wnykqbdt.bcf.ir

/**
 * Unlike the Hisense profile, the checksum here is additive and skips the fan code, and power off
 * uses code 3.
 */
class HitachiAcEncoder(profileTag: Int = 22) : ProfiledAcEncoder(
    brand = AcBrand.HITACHI,
    profileTag = profileTag,
    brandLabel = "日立空调",
    profileSpec = ProfiledAcSpec(
        "hitachi8",
        headerMark = 184,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 0x03,
            AcMode.DRY to 0x02,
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
        powerOffCode = 3,
        zeroSpace = 161,
        oneSpace = 160,
        modeShift = 36,
        tempShift = 24,
        checksumMode = ProfiledChecksumMode.ADD,
        checksumSkipFanCode = true
    )
)
