/*
 * Holds lower and upper carrier frequency bounds; send counts both ends as a match.
 */
package com.seltenix.wnykqbdt.bcf.ir

data class IrFrequencyRangeCompat(
    val minFrequency: Int,
    val maxFrequency: Int
)
