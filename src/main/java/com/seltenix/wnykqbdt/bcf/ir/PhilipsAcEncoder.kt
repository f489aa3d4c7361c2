package com.seltenix.wnykqbdt.bcf.ir

/**
 * The profile tag defaults to 21 and is passed through as the direct brand id.
 */
class PhilipsAcEncoder(
    profileTag: Int = 21
) : ProfiledAcEncoder(
    brand = AcBrand.PHILIPS,
    directBrandId = profileTag,
    displayName = "飞利浦空调",
    spec = ProfiledAcSpec(
        protocol = "philips8",
        headerMark = 156,
        temperatureRange = 16..30,
        modeValues = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 4,
            AcMode.HEAT to 3
        ),
        fanSpeedValues = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        swingOffValue = 0,
        swingOnValue = 1,
        turboSetBit = 0x91,
        econoSetBit = 0x90,
        midTemperature = 20,
        minimumTemperature = 38,
        checksumMode = ProfiledChecksumMode.XOR
    )
)
