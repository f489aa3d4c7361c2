/*
 * Per-send extras passed to encoders and adapters; swing toggling defaults to off.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class AcEncodeOptions(
    val swingToggle: Boolean = false
)
