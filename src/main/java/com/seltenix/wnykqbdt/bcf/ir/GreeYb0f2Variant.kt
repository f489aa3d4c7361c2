/*
 * Holds eight on/off options for a Gree control frame, each with a fixed default.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class GreeYb0f2Variant(
    val lightOn: Boolean = true,
    val turboOn: Boolean = false,
    val healthOn: Boolean = false,
    val dryXFanOn: Boolean = false,
    val freshAirOn: Boolean = false,
    val swingHorizontalOn: Boolean = false,
    val swingVerticalOn: Boolean = false,
    val sleepOn: Boolean = false
)
