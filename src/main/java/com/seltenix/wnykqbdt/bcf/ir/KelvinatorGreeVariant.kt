/*
 * Immutable record of on/off settings plus an integer swingVertical; defaults enable only lightOn,
 * with swingVertical 1.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class KelvinatorGreeVariant(
    val lightOn: Boolean = true,
    val xFanOn: Boolean = false,
    val turboOn: Boolean = false,
    val ionFilterOn: Boolean = false,
    val quietOn: Boolean = false,
    val swingHorizontalOn: Boolean = false,
    val swingVertical: Int = 1
)
