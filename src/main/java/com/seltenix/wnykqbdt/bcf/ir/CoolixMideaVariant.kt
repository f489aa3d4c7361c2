package com.seltenix.wnykqbdt.bcf.ir

/**
 * Coolix 变体开关，默认全 false。
 */
data class CoolixMideaVariant(
    val swingToggle: Boolean = false,
    val swingVerticalStep: Boolean = false,
    val swingHorizontalToggle: Boolean = false,
    val sleepToggle: Boolean = false,
    val turboToggle: Boolean = false,
    val ledToggle: Boolean = false,
    val cleanToggle: Boolean = false,
)
