package com.seltenix.wnykqbdt.bcf.ir

/**
 * 通用空调编码器。
 */
class GenericAcEncoder(
    profileTag: Int = 0,
    private val displayLabel: String = "通用空调",
) : BaseAcEncoder(
        brand = AcBrand.GENERIC,
        profileTag = profileTag,
        label = displayLabel,
    )
