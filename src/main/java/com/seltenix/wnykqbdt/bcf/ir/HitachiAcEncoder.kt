package com.seltenix.wnykqbdt.bcf.ir

/**
 * Unlike the Hisense profile, the checksum here is additive, frames are sent MSB first, and swing
 * on uses code 3.
 */
class HitachiAcEncoder(profileTag: Int = 22) : ProfiledAcEncoder(
    brand = AcBrand.HITACHI,
    profileTag = profileTag,
    label = "日立空调",
    spec = ProfiledAcSpec(
        protocolId = "hitachi8",
        prefix = 184,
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
        swingOffCode = 0,
        swingOnCode = 3,
        powerOnCommand = 161,
        powerOffCommand = 160,
        extensionBase = 36,
        checksumSeed = 24,
        checksumMode = ProfiledChecksumMode.ADD,
        msbFirst = true
    )
)
