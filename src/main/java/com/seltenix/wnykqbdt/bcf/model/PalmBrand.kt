package com.seltenix.wnykqbdt.bcf.model

import java.io.Serializable

/**
 * 品牌：name 与各码库（AcCodeRepository、TvCodeRepository、FlipperTvBrandMapper）的品牌键一致。
 */
data class PalmBrand(val name: String) : Serializable
