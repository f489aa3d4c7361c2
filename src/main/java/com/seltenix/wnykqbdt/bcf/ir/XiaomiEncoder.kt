package com.seltenix.wnykqbdt.bcf.ir

/**
 * Temperatures outside 16..30 and modes or fan speeds missing from these maps have no value in
 * this spec; the checksum is additive.
 */
class XiaomiEncoder(profileTag: Int = 14) : ProfiledAcEncoder(
    brand = AcBrand.XIAOMI,
    profileTag = profileTag,
    brandDisplayName = "小米空调",
    spec = ProfiledAcSpec(
        profileId = "xiaomi8",
        baseHeaderLengthSec = 166,
        temperatureRange = 16..30,
        modeValues = mapOf(
            AcMode.AUTO to 0,
            AcMode.COOL to 1,
            AcMode.DRY to 2,
            AcMode.FAN to 3,
            AcMode.HEAT to 4
        ),
        fanValues = mapOf(
            AcFanSpeed.AUTO to 0,
            AcFanSpeed.LOW to 1,
            AcFanSpeed.MEDIUM to 2,
            AcFanSpeed.HIGH to 3
        ),
        startCode1 = 0x00,
        startCode2 = 0x02,
        tempTail = 0x21,
        frameTail = 0x20,
        fixedFrame4 = 0x08,
        0x33,
        checksumMode = ProfiledChecksumMode.ADD
    )
)
