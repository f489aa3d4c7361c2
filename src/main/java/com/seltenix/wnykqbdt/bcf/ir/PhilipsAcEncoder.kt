package com.seltenix.wnykqbdt.bcf.ir

/**
 * The profile tag defaults to 21 and is passed through as the encoder's profile tag.
 */
class PhilipsAcEncoder(
    profileTag: Int = 21
) : ProfiledAcEncoder(
    brand = AcBrand.PHILIPS,
    profileTag = profileTag,
    label = "飞利浦空调",
    spec = ProfiledAcSpec(
        protocolId = "philips8",
        prefix = 156,
        temperatureRange = 16..30,
        modeCodes = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 4,
            AcMode.HEAT to 3
        ),
        fanCodes = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        swingOffCode = 0,
        swingOnCode = 1,
        powerOnCommand = 0x91,
        powerOffCommand = 0x90,
        extensionBase = 20,
        checksumSeed = 38,
        checksumMode = ProfiledChecksumMode.XOR
    )
)
