package com.seltenix.wnykqbdt.bcf.ir

/**
 * Unlike the Airmate profile, FAN maps to 4 and LOW/MEDIUM fan codes are swapped (LOW 2, MEDIUM
 * 1); frames are sent MSB first here.
 */
class AuxEncoder(profileTag: Int = 15) : ProfiledAcEncoder(
    brand = AcBrand.AUX,
    profileTag = profileTag,
    label = "奥克斯空调",
    spec = ProfiledAcSpec(
        protocolId = "aux8",
        prefix = 178,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 4,
            AcMode.HEAT to 5
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 2,
            AcFanSpeed.MEDIUM to 1,
            AcFanSpeed.HIGH to 3
        ),
        swingOffCode = 0,
        swingOnCode = 0b00000011,
        powerOnCommand = 0b00110001,
        powerOffCommand = 0b00110000,
        extensionBase = 0b00010000,
        checksumSeed = 0b01011010,
        checksumMode = ProfiledChecksumMode.XOR,
        msbFirst = true
    )
)
